/*
 * Static logging front end that forwards every call to the Logger resolved from GetIt and adds
 * "FCache." before each tag. The overloads that take varargs run the message through String.format
 * only when at least one argument is passed. The Throwable overloads also pass the exception on to
 * the logger. When no Logger was resolved, every method returns without doing anything.
 */
package mivevan.android.fcache.log;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

public class FLog {
    /**
     * Resolved once, when the class initializes, so a Logger registered with GetIt after that
     * point is never picked up here.
     */
    private static Logger sLogImpl = GetIt.get(Logger.class);
    /**
     * Prefix added before every tag, so tag "MtopInterceptor" is logged as
     * "FCache.MtopInterceptor".
     */
    private static String tagPre = "FCache.";

    /**
     * A call with only a tag and a message binds to the two-argument overload below, not to this
     * varargs one, so such messages are never formatted.
     */
    public static void d(String tag, String msg, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.d(tagPre + tag, format(msg, args));
        }
    }

    /**
     * A call whose third argument is a Throwable binds here, and the exception goes to the logger
     * rather than into the format arguments.
     */
    public static void d(String tag, String msg, Throwable tr, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.d(tagPre + tag, format(msg, args), tr);
        }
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

    public static void e(String tag, String msg, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.e(tagPre + tag, format(msg, args));
        }
    }

    public static void e(String tag, String msg, Throwable tr, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.e(tagPre + tag, format(msg, args), tr);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.i(tagPre + tag, format(msg, args));
        }
    }

    public static void i(String tag, String msg, Throwable tr, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.i(tagPre + tag, format(msg, args), tr);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.v(tagPre + tag, format(msg, args));
        }
    }

    public static void v(String tag, String msg, Throwable tr, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.v(tagPre + tag, format(msg, args), tr);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.w(tagPre + tag, format(msg, args));
        }
    }

    public static void w(String tag, String msg, Throwable e, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.w(tagPre + tag, format(msg, args), e);
        }
    }

    /**
     * With no arguments the message is returned untouched, so "100%" stays "100%"; with arguments,
     * "id %d" and [5] give "id 5".
     */
    private static String format(String msg, Object[] args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        // A message that does not fit its arguments makes String.format throw, and that exception
        // reaches the logging caller.
        return String.format(msg, args);
    }
}
