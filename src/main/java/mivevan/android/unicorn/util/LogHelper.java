/*
 * Static logging facade: each call prefixes the tag with a fixed string, formats the message only
 * when extra arguments are given, and forwards to the current ILog, by default a LogImpl writing
 * through UniApi's logger. setLogImpl swaps the sink for all callers at once, and setting it to
 * null silences every method, which getLogStatus reports. Overloads taking a Throwable hand it to
 * the sink, where LogImpl appends its stack trace to the message.
 */
package mivevan.android.unicorn.util;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogHelper {
    /**
     * Created during class initialisation, so the UniApi logger is fetched the first time
     * LogHelper is used.
     */
    private static ILog sLogImpl = new LogImpl();

    private static String tagPre = "H5容器日志.";

    public static void setLogImpl(ILog logImpl) {
        sLogImpl = logImpl;
    }

    public static ILog getLogImpl() {
        return sLogImpl;
    }

    public static void d(String tag, String msg, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.d(tagPre + tag, format(msg, args));
        }
    }

    /**
     * A call like d(tag, msg, e) binds here rather than to the plain varargs form, because Java
     * picks the most specific varargs overload, so e is treated as the Throwable and not as a
     * format argument.
     */
    public static void d(String tag, String msg, Throwable e, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.d(tagPre + tag, format(msg, args), e);
        }
    }

    public static void v(String tag, String msg) {
        if (sLogImpl != null) {
            sLogImpl.v(tagPre + tag, msg);
        }
    }

    /**
     * A call with only tag and message binds to this fixed-arity form, so no formatting is
     * attempted.
     */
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

    public static void e(String tag, String msg, Throwable e, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.e(tagPre + tag, format(msg, args), e);
        }
    }


    public static void i(String tag, String msg, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.i(tagPre + tag, format(msg, args));
        }
    }

    public static void i(String tag, String msg, Throwable e, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.i(tagPre + tag, format(msg, args), e);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.v(tagPre + tag, format(msg, args));
        }
    }

    public static void v(String tag, String msg, Throwable e, Object... args) {
        if (sLogImpl != null) {
            sLogImpl.v(tagPre + tag, format(msg, args), e);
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
     * With no arguments the message is returned as is, so text containing %, such as an encoded
     * URL, is not parsed as a format; with arguments, format("key=%s", "a") gives key=a, and a
     * malformed pattern makes String.format throw.
     */
    private static String format(String msg, Object[] args) {
        if (args == null || args.length == 0)
            return msg;
        return String.format(msg, args);
    }

    /**
     * Sink contract behind LogHelper: each level has a plain form and a form taking a Throwable.
     */
    public interface ILog {
        void d(String tag, String msg);

        void d(String tag, String msg, Throwable e);

        void i(String tag, String msg);

        void i(String tag, String msg, Throwable e);

        void w(String tag, String msg);

        void w(String tag, String msg, Throwable e);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable e);

        void v(String tag, String msg);

        void v(String tag, String msg, Throwable e);

        boolean isLogLevelEnabled(int intValue);
    }

    public static class LogImpl implements ILog {
        /**
         * Fetched once per LogImpl instance; every level writes through it.
         */
        private Logger logger = UniApi.getLogger();

        @Override
        public void d(String tag, String msg) {
            logger.d(tag, msg);
        }

        @Override
        public void d(String tag, String msg, Throwable e) {
            // The Throwable is not passed on; a newline and its printed stack trace are appended
            // to the message instead.
            logger.d(tag, msg + "\n" + getStackTraceText(e));
        }

        @Override
        public void i(String tag, String msg) {
            logger.i(tag, msg);
        }

        @Override
        public void i(String tag, String msg, Throwable e) {
            logger.i(tag, msg + "\n" + getStackTraceText(e));
        }

        @Override
        public void w(String tag, String msg) {
            logger.w(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Throwable e) {
            logger.w(tag, msg + "\n" + getStackTraceText(e));
        }

        @Override
        public void e(String tag, String msg) {
            logger.e(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable e) {
            logger.e(tag, msg + "\n" + getStackTraceText(e));
        }

        @Override
        public void v(String tag, String msg) {
            logger.v(tag, msg);
        }

        @Override
        public void v(String tag, String msg, Throwable e) {
            logger.v(tag, msg + "\n" + getStackTraceText(e));
        }

        /**
         * Prints the trace into a StringWriter; if printing throws, for example on a null
         * Throwable, an empty string is returned so the log call still goes through.
         */
        public static String getStackTraceText(Throwable e) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                pw.close();
                return sw.toString();
            } catch (Exception ex) {
                return "";
            }
        }

        @Override
        public boolean isLogLevelEnabled(int logLevel) {
            // Reports false for every level.
            return false;
        }
    }

    /**
     * True while a sink is installed; false only after setLogImpl(null).
     */
    public static boolean getLogStatus() {
        return sLogImpl != null;
    }

}
