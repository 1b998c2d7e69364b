package com.tmall.android.arscan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
