package com.zenvelix.android.uniapi;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvelix.android.uniapi";
  public static final String BUILD_TYPE = "debug";
}
