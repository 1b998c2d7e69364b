package mivevan.android.fliggykv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "mivevan.android.fliggykv";
  public static final String BUILD_TYPE = "debug";
  // Fields from build type: debug
  public static final boolean DEBUG = true;
}
