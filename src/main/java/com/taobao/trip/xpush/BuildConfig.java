package com.taobao.trip.xpush;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final boolean RELEASE_ENV = Boolean.valueOf(false);
  public static final String BUILD_TYPE = "debug";
  public static final String LIBRARY_PACKAGE_NAME = "com.taobao.trip.xpush";
}
