/*
 * Wraps a single preferences file in static typed getters and setters, one pair per value type
 * plus a remover. Each method fetches the file through getSharePreference, which times and logs
 * the lookup, then reads directly or writes through a fresh editor. Writes other than
 * putSyncString use apply, so they return before the data reaches disk. ZenvelixABSupport stores
 * its serialized bucket map under the "info" key through these helpers.
 */
package mivevan.android.configcenter.ab;

import android.content.SharedPreferences;
import android.util.Log;

import mivevan.android.appcompat.FSharedPreferences;

/**
 * Static helpers over the "sp_zenvelix_mendel_fast" file. Every call looks the preferences up again.
 * When the lookup yields null, writes do nothing and reads return the given default.
 */
public class MendelCacheSharedPreferences {

    private static final String TAG = "MendelCacheSharedPreferences";

    private static final String FILE_NAME = "sp_zenvelix_mendel_fast";

    public static void putString(String key, String value) {
        SharedPreferences preferences = getSharePreference();
        if (preferences == null) {
            return;
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getString right after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * commit blocks until the data is written, unlike apply in putString. Call it off the main
     * thread, as ZenvelixABSupport does through the executor.
     */
    public static void putSyncString(String key, String value) {
        SharedPreferences preferences = getSharePreference();
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences preferences = getSharePreference();
        if (preferences == null) {
            return;
        }
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences preferences = getSharePreference();
        if (preferences == null) {
            return;
        }
        preferences.edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defaultStr) {
        SharedPreferences preferences = getSharePreference();
        if (preferences == null) {
            return defaultStr;
        }
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return preferences.getString(key, defaultStr);
    }

    public static void remove(String key) {
        SharedPreferences preferences = getSharePreference();
        if (preferences == null) {
            return;
        }
        preferences.edit().remove(key).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = getSharePreference();
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getBoolean(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences preferences = getSharePreference();
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getLong(key, defaultValue);
    }

    private static SharedPreferences getSharePreference() {
        // The lookup is timed in milliseconds by the wall clock and logged at debug level, so
        // every read or write adds one log line.
        long start = System.currentTimeMillis();
        SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences(FILE_NAME);
        long end = System.currentTimeMillis();
        Log.d(TAG, "初始化时间:" +  (end - start));
        return sharedPreferences;
    }
}
