/*
 * Receives the outcome of uploadLog: onError with type, code and message, or onSucessed with type
 * and result.
 */
package mivevan.android.logger;

public interface LogUploadListener {
    void onError(String type, String code, String message);

    void onSucessed(String type, String result);
}
