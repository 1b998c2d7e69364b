package com.taobao.trip.databeer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  
  public static final String APPLICATION_ID = "com.taobao.trip.databeer";
  
  public static final String BUILD_TYPE = "debug";
  
  public static final String FLAVOR = "";
  
  public static final int VERSION_CODE = 1;
  
  public static final String VERSION_NAME = "1.0";
  
  // Fields from default config.
  
  public static final boolean RELEASE_ENV = false;
}
