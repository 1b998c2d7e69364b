package com.taobao.trip.nlsclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
    public final static boolean RELEASE_ENV = false;
    public final static String LIBRARY_PACKAGE_NAME = "com.taobao.trip.nlsclient";
    public final static String BUILD_TYPE = "debug";
}
