package mivevan.android.logger;

import java.util.Map;

/**
 * The app's logger service, bound in GetIt to LoggerImpl. Each call carries a message and an
 * event text; the Throwable forms append the error's stack trace.
 */
public interface Logger {
    /**
     * Returns a Logger so that calls can be chained.
     */
    @Deprecated
    Logger setModule(String module);

    void v(String message, String event);

    void v(String message, String event, Throwable error);

    void d(String message, String event);

    void d(String message, String event, Throwable error);

    void i(String message, String event);

    void i(String message, String event, Throwable error);

    void w(String message, String event);

    /**
     * This form and e(String, Throwable) carry no event text.
     */
    void w(String message, Throwable error);

    void w(String message, String event, Throwable error);

    void e(String message, String event);

    void e(String message, Throwable error);

    void e(String message, String event, Throwable error);

    /**
     * The outcome comes back through listen, not as a return value.
     */
    void uploadLog(String logDate, String logFileName, Map<String, String> bussData, LogUploadListener listen);
}
