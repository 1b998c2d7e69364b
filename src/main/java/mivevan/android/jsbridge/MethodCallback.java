/*
 * Declares a handler for a protocol call with JSON arguments and two result callbacks.
 */
package mivevan.android.jsbridge;

import com.alibaba.fastjson.JSONObject;

public interface MethodCallback {
    boolean onCallMethod(String protocolName, JSONObject value, JsCallback onSuccess, JsCallback onFail);
}
