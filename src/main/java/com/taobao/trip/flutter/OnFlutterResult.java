/*
 * Implements the "on_flutter_result" JS API. It delivers a result to a one-shot callback stored in
 * onResultCache under the key "<_event_>_<_callback_tag>".
 */
package com.taobao.trip.flutter;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@JsApiMetaData(method = "on_flutter_result", securityLevel = 0)
public class OnFlutterResult extends JsApiPlugin {
    public static interface OnResult {
        void onResult(Object result);
    }


    /**
     * Keys join event and tag with an underscore. For example, event "pay" and tag "3" give
     * "pay_3".
     */
    public static final Map<String, OnResult> onResultCache = new ConcurrentHashMap<>();

    @Override
    public boolean execute(String action, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        String event = jsonObject.getString("_event_");
        String tag = jsonObject.getString("_callback_tag");
        // remove makes each callback fire at most once. Keys with no entry are ignored, and the
        // call still returns true.
        OnResult onResult = onResultCache.remove(event + "_" + tag);
        if (onResult != null) {
            onResult.onResult(jsonObject.get("result"));
        }
        return true;
    }
}
