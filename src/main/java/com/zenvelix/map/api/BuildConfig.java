package com.zenvelix.map.api;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.zenvelix.map.api";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean RELEASE_ENV = false;
  public static final String FLAVOR = "";
}
