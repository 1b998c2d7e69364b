/*
 * Classifies the current run as a fresh install or an upgrade by comparing the app's versionName
 * with one stored in SharedPreferences, and keeps separate per-key version markers. checkVersion
 * runs once per process behind hasCheck under the class lock and caches three results for the
 * public getters. When either a new install or an upgrade is found, it stores the current version,
 * so a later process compares against that. containsKeyOfAppVersion keeps its own stored version
 * per key in the same preferences file.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.context.StaticContext;

/**
 * Helper methods for handling version information.
 */
public class VersionUtils {
  /**
   * Preference key for the last recorded version; containsKeyOfAppVersion appends an underscore
   * and the caller's key to it.
   */
  private static final String PRE_VERSION = "app_pre_version";
  /**
   * 是否首次安装
   */
  private static boolean newInstalled = false;
  /**
   * 是否升级安装
   */
  private static boolean upgradeInstalled = false;
  /**
   * Set to newInstalled || upgradeInstalled.
   */
  private static boolean isNewVersion = false;
  /**
   * Once true, every getter returns the cached values, even if called with a different context.
   */
  private static boolean hasCheck = false;

  /**
   * Get the application's own version name to display in the UI (e.g. "1.0" or
   * "2.3.1.2").
   *
   * @param context Application context
   * @return Application's version, e.g. "1.0"
   */
  public static String getAppVersion(Context context) {
    try {
      // Returns null when the package lookup fails.
      return context.getPackageManager().getPackageInfo(context.getPackageName(),
          0).versionName;
    } catch (Throwable e) {
      Log.w("VersionUtils", e);
      return null;
    }
  }

  /**
   * Get the application's own version code (e.g. "1" or "423").
   *
   * @param context Application context
   * @return Application's version code, e.g. "99"
   */
  public static int getAppVersionCode(Context context) {
    try {
      // Falls back to 1 when the package lookup fails.
      return context.getPackageManager().getPackageInfo(context.getPackageName(),
          0).versionCode;
    } catch (Throwable e) {
      Log.w("VersionUtils", e);
      return 1;
    }
  }

  /**
   * 是否是第一次安装
   *
   * @param context
   * @return
   */
  public static boolean isNewInstall(Context context) {
    // The first of the three getters computes all three cached results.
    checkVersion(context);
    return newInstalled;
  }

  /**
   * 是否是升级安装
   *
   * @param context
   * @return
   */
  public static boolean isUpgradeInstall(Context context) {
    checkVersion(context);
    return upgradeInstalled;
  }

  /**
   * 是否是新的版本升级
   *
   * @param context
   * @return
   */
  public static boolean isNewVersion(Context context) {
    checkVersion(context);
    return isNewVersion;
  }

  // 本地版本号为空时，沿用引导页记录的版本号
  private static void fitPreVersionInstall(Context context) {
    // Copies the guide page's version into the store only when the store is empty, so a user who
    // saw the guide counts as an existing install rather than a new one.
    final SharedPreferences guidePreference = context.getSharedPreferences("guide_shared_preference", Context.MODE_PRIVATE);
    String guideVersion = guidePreference.getString("guide_app_version", "");

    if (!TextUtils.isEmpty(guideVersion)) {
      SharedPreferences preferencesVersion = context.getSharedPreferences("app_version_config", Context.MODE_PRIVATE);
      String preVersion = preferencesVersion.getString(PRE_VERSION, "");

      if (TextUtils.isEmpty(preVersion)) {
        preferencesVersion.edit().putString(PRE_VERSION, guideVersion).commit();
      }
    }
  }

  private static void checkVersion(Context context) {
    synchronized (VersionUtils.class) {
      if (hasCheck) {
        return;
      }

      // A null context falls back to StaticContext.application().
      if (context == null) {
        context = StaticContext.application();
      }

      fitPreVersionInstall(context);

      SharedPreferences preferences = context.getSharedPreferences("app_version_config", Context.MODE_PRIVATE);
      String preVersion = preferences.getString(PRE_VERSION, "");
      String currentVersion = getAppVersion(context);
      // An empty stored version means a new install; no comparison is made.
      if (TextUtils.isEmpty(preVersion)) {
        newInstalled = true;// 首次安装
      } else {
        // The dot is escaped because split takes a regex, in which a bare dot matches any
        // character.
        String[] siteString = preVersion.split("\\.");
        String[] currentVersionSite = currentVersion.split("\\.");
        // The shared leading parts are compared first; example: stored 9.1 vs current 9.1.1
        // has an equal 9.1 prefix plus an extra part, so it is an upgrade.
        final int len = Math.min(siteString.length, currentVersionSite.length);
        int cv, nv;
        boolean samePrefix = true;
        // Parts are compared as integers from left to right, and the first one that grew marks an
        // upgrade and ends the loop: stored 9.1.2 against current 9.2.0 stops at the second part.
        // A part that is not a number is logged and skipped.
        for (int i = 0; i < len; i++) {
          // Tracks whether every shared part matches as trimmed text, for the longer-version test
          // below.
          samePrefix = samePrefix && siteString[i].trim().equals(currentVersionSite[i].trim());
          // 当前版本逐位大于原版本，认为是升级;
          try {
            cv = Integer.parseInt(siteString[i].trim());
            nv = Integer.parseInt(currentVersionSite[i].trim());
            if (cv < nv) {
              upgradeInstalled = true;// 升级安装
              break;
            }
          } catch (Exception e) {
            // 避免版本号格式不可控，捕获异常
            Log.d("VersionHelper", e.getMessage());
          }
        }
        if (!upgradeInstalled && samePrefix && currentVersionSite.length > siteString.length) {
          upgradeInstalled = true;// 升级安装
        }
      }

      isNewVersion = newInstalled || upgradeInstalled;
      if (isNewVersion) {
        // The stored version is rewritten only for a new install or an upgrade, so an unchanged
        // version leaves the store as it was.
        preferences.edit().putString(PRE_VERSION, currentVersion).commit();
      }
      // Set last, inside the lock, so another thread waits until all three results are ready.
      hasCheck = true;
    }
  }


  /**
   * 匹配key对应的本地版本号。相同返回true，不同则更新本地版本号
   *
   * @param context
   * @param key
   * @return
   */
  public static boolean containsKeyOfAppVersion(Context context, String key) {
    // With key "guide" the preference key becomes app_pre_version_guide. The first call in a given
    // app version finds a different value, writes the current version and returns false; later
    // calls in that version return true.
    if (context == null) {
      context = StaticContext.application();
    }
    synchronized (VersionUtils.class) {
      key = PRE_VERSION + "_" + key;
      SharedPreferences preferences = context.getSharedPreferences("app_version_config", Context.MODE_PRIVATE);
      String preVersion = preferences.getString(key, "");
      String appVersion = getAppVersion(context);
      boolean flag = TextUtils.equals(preVersion, appVersion);
      if (!flag) {
       preferences.edit().putString(key, appVersion).commit();
      }
      return flag;
    }
  }
}
