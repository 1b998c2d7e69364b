// Stand-in for the Taobao UI kit (com.taobao.uikit): its log, written to android.util.Log.
package com.taobao.uikit.utils;

import android.util.Log;

public class UIKITLog {
    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
