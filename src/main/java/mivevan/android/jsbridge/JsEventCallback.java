/*
 * Declares one callback that delivers a named event with string parameters.
 */
package mivevan.android.jsbridge;

public interface JsEventCallback {
    void fireEvent(String eventName, String params);
}
