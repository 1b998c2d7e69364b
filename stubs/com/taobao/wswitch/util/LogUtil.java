// Stand-in for the config centre SDK's (com.taobao.wswitch) logger: writes to android.util.Log; in a
// release set-up only warnings and errors are written.
package com.taobao.wswitch.util;

import android.util.Log;

public class LogUtil {
    private static volatile boolean sRelease = false;

    public static void setIsRelease(boolean isRelease) {
        sRelease = isRelease;
    }

    public static void Logd(String tag, String msg) {
        if (!sRelease) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void Logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
