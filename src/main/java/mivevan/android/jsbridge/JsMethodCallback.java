/*
 * Declares one callback that passes a protocol name and string value.
 */
package mivevan.android.jsbridge;

public interface JsMethodCallback {
    void call2Js(String protocolName, String value);
}
