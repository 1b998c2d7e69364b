package mivevan.android.common.utils;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "mivevan.android.common.utils";
  public static final String BUILD_TYPE = "debug";
}
