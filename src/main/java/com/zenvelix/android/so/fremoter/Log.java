/*
 * Static logging facade for this package: each static method forwards to the replaceable logger
 * field, and a null logger silences all logging. The default FRemoterLog sends v, d, i, w and e
 * messages to TLog under the module "FRemoter", using the caller's tag as the tag. For a
 * Throwable, v, d and i log only its message and skip a null one, while w and e pass the Throwable
 * itself to TLog with the tag in the module position and an empty message.
 */
package com.zenvelix.android.so.fremoter;

import com.taobao.tao.log.TLog;

public class Log {
    private static class FRemoterLog implements ILog {
        static final String MODULE = "FRemoter";

        @Override
        public void v(String tag, String msg) {
            TLog.logv(MODULE, tag, msg);
        }

        /**
         * Only the message is logged, so the stack trace is not recorded at the v, d and i levels.
         */
        @Override
        public void v(String tag, Throwable tr) {
            if (tr != null) {
                v(tag, tr.getMessage());
            }
        }

        @Override
        public void d(String tag, String msg) {
            TLog.logd(MODULE, tag, msg);
        }

        @Override
        public void d(String tag, Throwable tr) {
            if (tr != null) {
                d(tag, tr.getMessage());
            }
        }

        @Override
        public void i(String tag, String msg) {
            TLog.logi(MODULE, tag, msg);
        }

        @Override
        public void i(String tag, Throwable tr) {
            if (tr != null) {
                i(tag, tr.getMessage());
            }
        }

        @Override
        public void w(String tag, String msg) {
            TLog.logw(MODULE, tag, msg);
        }

        @Override
        public void w(String tag, Throwable tr) {
            // Here the tag fills TLog's module argument and the whole Throwable is passed, unlike
            // the v, d and i variants.
            TLog.logw(tag, "", tr);
        }

        @Override
        public void e(String tag, String msg) {
            TLog.loge(MODULE, tag, msg);
        }

        @Override
        public void e(String tag, Throwable tr) {
            TLog.loge(tag, "", tr);
        }
    }

    public interface ILog {
        void v(String tag, String msg);

        void v(String tag, Throwable tr);

        void d(String tag, String msg);

        void d(String tag, Throwable tr);

        void i(String tag, String msg);

        void i(String tag, Throwable tr);

        void w(String tag, String msg);

        void w(String tag, Throwable tr);

        void e(String tag, String msg);

        void e(String tag, Throwable tr);
    }

    /**
     * Public and mutable: replacing it redirects all output, and setting it to null turns every
     * static call into a no-op.
     */
    public static ILog logger  = new FRemoterLog();

    public static void v(String tag, String msg) {
        if (logger != null){
            logger.v(tag, msg);
        }
    }

    public static void v(String tag, Throwable tr) {
        if (logger != null){
            logger.v(tag, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (logger != null){
            logger.d(tag, msg);
        }
    }

    public static void d(String tag, Throwable tr) {
        if (logger != null){
            logger.d(tag, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (logger != null){
            logger.i(tag, msg);
        }
    }

    public static void i(String tag, Throwable tr) {
        if (logger != null){
            logger.i(tag, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (logger != null){
            logger.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (logger != null){
            logger.w(tag, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (logger != null){
            logger.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (logger != null){
            logger.e(tag, tr);
        }
    }
}
