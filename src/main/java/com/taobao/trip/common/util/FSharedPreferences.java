/*
 * Opens named SharedPreferences through SharedPreferencesUtils, always against the app-wide
 * StaticContext, so callers need no Context.
 */
package com.taobao.trip.common.util;

import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import mivevan.android.context.StaticContext;

public class FSharedPreferences {
    public static SharedPreferences getSharedPreferences(String name) {
        return SharedPreferencesUtils.getSharedPreferences(StaticContext.context(),name);
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        // The default store uses a fixed file name instead of one the caller gives.
        return SharedPreferencesUtils.getSharedPreferences(StaticContext.context(),"com.taobao.trip_preferences");
    }

    public static void onDestroy() {
        SharedPreferencesUtils.onDestroy();
    }
}
