/*
 * Formats messages with a sequence prefix from the log id and parent log id, then routes them by
 * level to TLog, passing the instance's module as the first tag and the caller's sub tag as the
 * second. All six level methods funnel into the private log method, which picks the TLog call and
 * handles failures. The constructor is private, so instances come from the nested builder, and the
 * parent id starts null until setParentLogId is called.
 */
package mivevan.android.logger;

import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;

import mivevan.android.appcompat.utils.EnvironUtils;

public class AppLoggerImpl implements AppLogger {

    private AppLoggerImpl(String module, String logId) {
        this.module = module;
        this.logId = logId;
    }

    /**
     * The constructor overwrites this initializer, so a null module given to build stays null.
     */
    protected String module = "";
    protected String logId;
    protected String parentLogId;

    @Override
    public String getLogId() {
        return logId;
    }

    @Override
    public String getParentLogId() {
        return parentLogId;
    }

    @Override
    public void setParentLogId(String id) {
        this.parentLogId = id;
    }

    /**
     * The prefix depends on which ids are set: logId "7" with parentLogId "3" gives "[seq:7.3] ",
     * logId alone gives "[seq:7] ", and a null logId gives no prefix even when a parent id is set.
     */
    protected String formatMsg(String msg, Object... args) {
        StringBuilder sb = new StringBuilder();
        if (logId != null && parentLogId != null) {
            sb.append(String.format("[seq:%s.%s] ", logId, parentLogId));
        } else if (logId != null) {
            sb.append(String.format("[seq:%s] ", logId));
        }
        // Without args the message is appended as is and never parsed as a pattern; with args,
        // String.format applies, and a bad pattern or a missing argument throws, which log
        // catches.
        if (null != args && args.length > 0) {
            sb.append(String.format(msg, args));
        } else {
            sb.append(msg);
        }
        return sb.toString();
    }

    /**
     * The parameter named module is the sub tag and shadows the field, which is why log reads the
     * field as this.module.
     */
    @Override
    public void v(String module, String message, Object... args) {
        log(LogLevel.V, module, message, null, args);
    }

    @Override
    public void d(String module, String message, Object... args) {
        log(LogLevel.D, module, message, null, args);
    }

    @Override
    public void i(String module, String message, Object... args) {
        log(LogLevel.I, module, message, null, args);
    }

    @Override
    public void w(String module, String message, Object... args) {
        log(LogLevel.W, module, message, null, args);
    }

    @Override
    public void e(String module, String message, Object... args) {
        log(LogLevel.E, module, message, null, args);
    }

    @Override
    public void updateTraceId(String uuid) {
        throw new UnsupportedOperationException("AppLogger not support updateTraceId");
    }

    @Override
    public String getTraceId() {
        throw new UnsupportedOperationException("AppLogger not support getTraceId");
    }

    @Override
    public void e(String module, String message, Throwable error, Object... args) {
        log(LogLevel.E, module, message, error, args);
    }

    private void log(LogLevel logLevel, String module, String message, Throwable error, Object... args) {
        try {
            switch (logLevel) {
                case V:
                    TLog.logv(this.module, module, formatMsg(message, args));
                    break;
                case D:
                    TLog.logd(this.module, module, formatMsg(message, args));
                    break;
                case I:
                    TLog.logi(this.module, module, formatMsg(message, args));
                    break;
                case W:
                    TLog.logw(this.module, module, formatMsg(message, args));
                    break;
                case E:
                    // Only the error level passes a throwable; the e overload without one passes
                    // null here.
                    TLog.loge(this.module, module, formatMsg(message, args), error);
                    break;
                default:
                    TLog.logd(this.module, module, formatMsg(message, args));
                    break;
            }
        } catch (Exception e) {
            if (EnvironUtils.debuggable()) {
                throw e;
            }
            TLog.loge(this.module, module, message, e);
        }
    }

    public static class AppLoggerBuilder implements Builder {
        @Override
        public AppLogger buildWithAutoId(String module, String sub, String parantLogId) {
            return null;
        }

        @Override
        public AppLogger buildWithAutoId(String module, String logId) {
            return null;
        }

        @Override
        public AppLogger build(String module, String id, String parentId) {
            return null;
        }

        /**
         * The first argument becomes the module tag that the new instance passes first to every
         * TLog call.
         */
        @Override
        public AppLogger build(String module, String logId) {
            return new AppLoggerImpl(module, logId);
        }
    }
}
