/*
 * Static logging facade that adds the "PoplayerV2." prefix to tags and forwards to the Logger
 * obtained from GetIt when the class loads. If no Logger is registered, every call does nothing.
 * Overloads with varargs pass the message through String.format only when arguments are given,
 * while the two-argument overloads send the message unchanged.
 */
package mivevan.android.poplayer;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

public class PoplayerLogger {
    /**
     * Resolved once, when the class is first used, and may be null, which is why every method
     * checks it first.
     */
    private static Logger sLogImpl;

    static {
        sLogImpl = GetIt.get(Logger.class);
    }

    public static void e(String tag, String msg, Object... vars) {
        if (sLogImpl != null) {
            sLogImpl.e(tagPre + tag, format(msg, vars));
        }
    }

    public static void i(String tag, String msg, Object... vars) {
        if (sLogImpl != null) {
            sLogImpl.i(tagPre + tag, format(msg, vars));
        }
    }

    /**
     * A Throwable third argument selects this overload, which is more specific than the Object
     * varargs form, so the exception is passed on rather than used as a format argument.
     */
    public static void i(String tag, String msg, Throwable throwable, Object... vars) {
        if (sLogImpl != null) {
            sLogImpl.i(tagPre + tag, format(msg, vars), throwable);
        }
    }

    public static void v(String tag, String msg, Object... vars) {
        if (sLogImpl != null) {
            sLogImpl.v(tagPre + tag, format(msg, vars));
        }
    }

    public static void v(String tag, String msg, Throwable throwable, Object... vars) {
        if (sLogImpl != null) {
            sLogImpl.v(tagPre + tag, format(msg, vars), throwable);
        }
    }


    public static void w(String tag, String msg, Object... vars) {
        if (sLogImpl != null) {
            sLogImpl.w(tagPre + tag, format(msg, vars));
        }
    }

    public static void w(String tag, String msg, Throwable throwable, Object... vars) {
        if (sLogImpl != null) {
            sLogImpl.w(tagPre + tag, format(msg, vars), throwable);
        }
    }

    public static void e(String tag, String msg, Throwable throwable, Object... vars) {
        if (sLogImpl != null) {
            sLogImpl.e(tagPre + tag, format(msg, vars), throwable);
        }
    }

    public static void d(String tag, String msg, Object... vars) {
        if (sLogImpl != null) {
            sLogImpl.d(tagPre + tag, format(msg, vars));
        }
    }

    public static void d(String tag, String msg, Throwable throwable, Object... vars) {
        if (sLogImpl != null) {
            sLogImpl.d(tagPre + tag, format(msg, vars), throwable);
        }
    }

    /**
     * With no arguments the message is returned as is, so "50%" is logged literally instead of
     * making String.format throw.
     */
    private static String format(String msg, Object[] vars) {
        String s = msg;
        if (vars != null && vars.length != 0) {
            s = String.format(msg, vars);
        }
        return s;
    }

    public static void v(String tag, String msg) {
        if (sLogImpl != null) {
            sLogImpl.v(tagPre + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sLogImpl != null) {
            sLogImpl.d(tagPre + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLogImpl != null) {
            sLogImpl.i(tagPre + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogImpl != null) {
            sLogImpl.w(tagPre + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogImpl != null) {
            sLogImpl.e(tagPre + tag, msg);
        }
    }

    /**
     * Not final, so it is assigned in textual order after the static block, which does not read
     * it.
     */
    private static String tagPre = "PoplayerV2.";

}
