/*
 * Stores one cached config per namespace in a preferences file named after the namespace, under
 * the keys "cacheTime" and "data". putConfig writes both keys in one editor on the global
 * executor. The readers go through getConfig and return its default when the file lookup yields
 * null.
 */
package mivevan.android.configcenter.cache;

import android.content.SharedPreferences;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.executor.GlobalExecutorService;

public class FCCCacheSharedPreferences {

    /**
     * Returns before anything is written, so a getCacheConfig issued right after may still see the
     * old value.
     */
    public static void putConfig(final String nameSpace, final String cacheTime, final String config) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharePreference(nameSpace);
                if (preferences == null) {
                    return;
                }
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("cacheTime", cacheTime);
                edit.putString("data", config);
                edit.commit();
            }
        });
    }

    public static String getCacheTime(String nameSpace) {
        // With the "0" default, a namespace never cached compares unequal to any version other
        // than "0".
        return getConfig(nameSpace, "cacheTime", "0");
    }

    public static String getCacheConfig(String nameSpace) {
        return getConfig(nameSpace, "data", null);
    }

    /**
     * Clears every key in the namespace file, both version and data.
     */
    public static void remove(String nameSpace) {
        SharedPreferences preferences = getSharePreference(nameSpace);
        if (preferences == null) {
            return;
        }
        preferences.edit().clear().apply();
    }

    private static String getConfig(String nameSpace, String key, String defValue) {
        SharedPreferences preferences = getSharePreference(nameSpace);
        if (preferences == null) {
            return defValue;
        }
        return preferences.getString(key, defValue);
    }

    private static SharedPreferences getSharePreference(String nameSpace) {
        SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences(nameSpace);
        return sharedPreferences;
    }

}
