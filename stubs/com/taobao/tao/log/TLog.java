// Stand-in for the TLog SDK (Alibaba's file logger whose logs its server collects): each line
// goes to the platform log under "module.tag", at or above the level TLogInitializer was set up
// with (everything in debug mode).
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    private static boolean enabled(LogLevel level) {
        TLogInitializer init = TLogInitializer.getInstance();
        return init.isDebugMode() || level.ordinal() >= init.getLogLevel().ordinal();
    }

    private static void write(LogLevel level, String module, String tag, String msg) {
        if (!enabled(level)) {
            return;
        }
        String t = module == null || module.isEmpty() ? String.valueOf(tag) : module + "." + tag;
        String m = msg == null ? "" : msg;
        switch (level) {
            case V:
                Log.v(t, m);
                break;
            case D:
                Log.d(t, m);
                break;
            case I:
                Log.i(t, m);
                break;
            case W:
                Log.w(t, m);
                break;
            default:
                Log.e(t, m);
                break;
        }
    }

    public static void logv(String module, String tag, String msg) {
        write(LogLevel.V, module, tag, msg);
    }

    public static void logd(String module, String tag, String msg) {
        write(LogLevel.D, module, tag, msg);
    }

    public static void logi(String module, String tag, String msg) {
        write(LogLevel.I, module, tag, msg);
    }

    public static void logw(String module, String tag, String msg) {
        write(LogLevel.W, module, tag, msg);
    }

    public static void logw(String tag, String msg, Throwable tr) {
        write(LogLevel.W, null, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void loge(String module, String tag, String msg) {
        write(LogLevel.E, module, tag, msg);
    }

    public static void loge(String tag, String msg, Throwable tr) {
        write(LogLevel.E, null, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void loge(String module, String tag, String msg, Throwable tr) {
        write(LogLevel.E, module, tag, msg + '\n' + Log.getStackTraceString(tr));
    }
}
