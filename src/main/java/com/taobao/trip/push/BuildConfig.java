package com.taobao.trip.push;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.taobao.trip.push";
  public static final String BUILD_TYPE = "debug";
  // Fields from default config.
  public static final boolean RELEASE_ENV = false;
}
