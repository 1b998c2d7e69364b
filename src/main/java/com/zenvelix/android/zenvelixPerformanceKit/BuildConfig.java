package com.zenvelix.android.zenvelixPerformanceKit;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final boolean RELEASE_ENV = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvelix.android.zenvelixPerformanceKit";
  public static final String BUILD_TYPE = "debug";
}
