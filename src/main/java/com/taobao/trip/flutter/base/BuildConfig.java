package com.taobao.trip.flutter.base;

public final class BuildConfig {
  public static final String BUILD_TYPE = "debug";
  public static final boolean DEBUG = true;
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from the variant
  public static final String APPLICATION_ID = "com.taobao.trip.flutter.base";
  public static final String FLAVOR = "";
}
