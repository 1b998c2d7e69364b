package mivevan.android.jsbridge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "mivevan.android.jsbridge";
  public static final String BUILD_TYPE = "debug";
}
