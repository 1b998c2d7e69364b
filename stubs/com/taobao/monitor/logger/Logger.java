// Stand-in for the APM SDK's Logger: debug logging of the APM to logcat when switched on.
package com.taobao.monitor.logger;

import android.util.Log;

public class Logger {
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String message) {
        if (sDebug) {
            Log.d(tag, message);
        }
    }
}
