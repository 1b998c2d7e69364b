/*
 * Sends bridge logging to one shared AppLogger, which the static initializer builds once from the
 * builder registered in GetIt under module "JsBridge" with no log id. Each static level method
 * forwards to that logger and does nothing while it is null. newLogger builds a separate logger
 * per call, with a sequential id, linked to a parent id.
 */
package mivevan.android.jsbridge;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.AppLogger;

public class JsBridgeLogger {
    public static String module = "JsBridge";
    /**
     * Null until the static block assigns it, which is why every forwarding method checks it
     * before use.
     */
    private static AppLogger sLogImpl = null;
    /**
     * Suffix for the next newLogger id; because it post-increments, the first call yields "BRI1"
     * and the second "BRI2".
     */
    public static int globalLogId = 1;
    static {
        // Passes a null id, so the shared logger carries only the module name, unlike the per-call
        // loggers from newLogger.
        sLogImpl = GetIt.get(AppLogger.Builder.class).build(module, null);
    }

    public static AppLogger getLogger() {
        return sLogImpl;
    }

    public static AppLogger newLogger(String parentLogId) {
        // Each call builds a fresh logger rather than reusing sLogImpl, so the parent link set
        // next applies only to this instance.
        AppLogger logE = GetIt.get(AppLogger.Builder.class).build(module, "BRI" + (globalLogId++));
        logE.setParentLogId(parentLogId);
        return logE;
    }

    public static void v(String tag, String msg) {
        if(sLogImpl != null) {
            sLogImpl.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if(sLogImpl != null) {
            sLogImpl.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if(sLogImpl != null) {
            sLogImpl.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if(sLogImpl != null) {
            sLogImpl.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if(sLogImpl != null) {
            sLogImpl.e(tag, msg);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        if(sLogImpl != null) {
            sLogImpl.v(tag, msg, args);
        }
    }

    public static void d(String tag, String msg, Object... args) {
        if(sLogImpl != null) {
            sLogImpl.d(tag, msg, args);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if(sLogImpl != null) {
            sLogImpl.i(tag, msg, args);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if(sLogImpl != null) {
            sLogImpl.w(tag, msg, args);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if(sLogImpl != null) {
            // Passes an explicit null throwable so this goes through the same four-argument e
            // overload as the throwable variants.
            sLogImpl.e(tag, msg, null, args);
        }
    }

    public static void w(String tag, String msg, Throwable tr, Object... args) {
        if(sLogImpl != null) {
            sLogImpl.e(tag, msg, tr, args);
        }
    }

    public static void e(String tag, String msg, Throwable tr, Object... args) {
        if(sLogImpl != null) {
            sLogImpl.e(tag, msg, tr, args);
        }
    }
}
