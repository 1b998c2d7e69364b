/*
 * A checked exception for JSI failures. Beside the message and the cause, it carries an error
 * name, the calling step, a JSON string of extra details and an error-code string, all for monitor
 * reports.
 */
package com.zenvelix.android.jscontext;

@Deprecated
public class TripJSIException extends Exception {

    public final String errorMsg;
    public final String callMethod;
    public final String argExt;
    public final String errorCode;

    public TripJSIException(String message, Throwable throwable, String errorMsg, String callMethod, String argExt, String errorCode) {
        super(message, throwable);
        this.errorMsg = errorMsg;
        this.callMethod = callMethod;
        this.argExt = argExt;
        this.errorCode = errorCode;
    }
}
