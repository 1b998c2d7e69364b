package com.taobao.trip.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.taobao.trip.common";
  public static final String BUILD_TYPE = "debug";
  public static final boolean RELEASE_ENV = false;
}
