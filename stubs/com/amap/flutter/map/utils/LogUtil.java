// Stand-in for the AMap Flutter map plugin's logger (com.amap.flutter.map.utils.LogUtil): android.util.Log.
package com.amap.flutter.map.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {}

    public static void i(String className, String message) {
        Log.i("AMapFlutter_" + className, message);
    }
}
