package mivevan.android.logger;

import java.io.Serializable;

/**
 * Contract for a per-module logger that tags each message with a log id and, when set, a parent
 * log id. The trace id accessors are part of the contract but may be unsupported by an
 * implementation.
 */
public interface AppLogger extends Serializable {
    /**
     * Factory for loggers. Callers must handle a null result, because an implementation may return
     * null from any of these overloads.
     */
    interface Builder {
        /**
         * build logger instance with an automatically assigned log id and a parent log id
         *
         * @param module    module
         * @param subModule sub module
         * @param parentId  parent log id
         * @return logger instance
         */
        AppLogger buildWithAutoId(String module, String subModule, String parentId);

        /**
         * build logger instance with an automatically assigned log id
         *
         * @param module    module
         * @param subModule sub module
         * @return logger instance
         */
        AppLogger buildWithAutoId(String module, String subModule);


        /**
         * build logger instance with log id and parent log id
         *
         * @param subModule module
         * @param id        log id
         * @param parentId  parent log id
         * @return logger instance
         */
        AppLogger build(String subModule, String id, String parentId);

        /**
         * build logger instance with log id
         *
         * @param subModule module
         * @param id        log id
         * @return logger instance
         */
        AppLogger build(String subModule, String id);
    }

    /**
     * update app traceid
     *
     * @param uuid app traceid
     */
    void updateTraceId(String uuid);

    /**
     * get log id
     *
     * @return log id
     */
    String getLogId();

    /**
     * get parent log id
     *
     * @return parent log id
     */
    @Deprecated
    String getParentLogId();

    /**
     * set parent log id
     *
     * @param id parent log id
     */
    @Deprecated
    void setParentLogId(String id);


    /**
     * get app traceid, use {@link #updateTraceId(String uuid)} modify uuid
     *
     * @return traceid
     */
    String getTraceId();

    /**
     * logger verbose mesage
     *
     * @param sub     tag
     * @param message verbose message
     */
    void v(String sub, String message, Object... args);

    /**
     * logger debug mesage
     *
     * @param sub     tag
     * @param message debug message
     */
    void d(String sub, String message, Object... args);

    /**
     * logger info mesage
     *
     * @param sub     tag
     * @param message info message
     */
    void i(String sub, String message, Object... args);

    /**
     * logger warn mesage
     *
     * @param sub     tag
     * @param message warn message
     */
    void w(String sub, String message, Object... args);

    /**
     * logger error mesage
     *
     * @param sub     tag
     * @param message error message
     */
    void e(String sub, String message, Object... args);

    /**
     * logger error mesage
     *
     * @param sub     tag
     * @param message error message
     * @param error   error
     */
    void e(String sub, String message, Throwable error, Object... args);
}
