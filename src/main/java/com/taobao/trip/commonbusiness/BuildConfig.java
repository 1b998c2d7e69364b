package com.taobao.trip.commonbusiness;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.taobao.trip.commonbusiness";
  public static final String BUILD_TYPE = "debug";
  public static final boolean RELEASE_ENV = false;
}
