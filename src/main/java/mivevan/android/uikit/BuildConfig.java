package mivevan.android.uikit;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "mivevan.android.uikit";
  public static final String BUILD_TYPE = "debug";
}
