/*
 * Routes two bridge actions into Flutter. "fbroadcast" sends a named broadcast with a sticky flag
 * and optional data. "fdispatch_event" sends a named event to the container given by "biz", either
 * without waiting or waiting for Flutter's reply. execute picks the handler by action name. Each
 * handler checks its required params, reports a missing one through callback.error with the params
 * echoed back, and otherwise forwards to FlutterUtil and completes the callback.
 */
package com.taobao.trip.flutter.plugins;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.OnFlutterResult;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = {"fbroadcast", "fdispatch_event"},
        securityLevel = 0)
public class FBroadcastPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, final JSONObject params, final JsCallBackContext callback) {
        // TextUtils.equals accepts a null action; a null action matches neither name and falls
        // through to the error branch.
        if (TextUtils.equals("fbroadcast", action)) {
            return executeFbroadcast(params, callback);
        } else if (TextUtils.equals("fdispatch_event", action)) {
            return executeFdispatchEvent(params, callback);
        } else {
            callback.error("No such bridge method: " + action);
            return false;
        }
    }

    private boolean executeFbroadcast(final JSONObject params, final JsCallBackContext callback) {
        final String name = params.getString("name");
        if (TextUtils.isEmpty(name)) {
            callback.error("Bridge call error, no required params \"name\" is provided!" + " stack: \n" + "Bridge.call(\"fbroadcast\", " + params.toJSONString() + ")");
            return false;
        }
        // getBooleanValue yields false when "is_sticky" is absent, so a broadcast is non-sticky
        // unless the caller asks otherwise.
        boolean isSticky = params.getBooleanValue("is_sticky");
        // Data is optional; a missing "data" key is forwarded as null.
        JSONObject data = params.getJSONObject("data");
        FlutterUtil.fbroadcast(name, isSticky, data);
        callback.success();
        return true;
    }

    private boolean executeFdispatchEvent(final JSONObject params, final JsCallBackContext callback) {
        String containerId = params.getString("biz");
        String name = params.getString("name");
        // Defaults to false when absent, which selects the fire-and-forget path below.
        boolean needResult = params.getBooleanValue("need_result");
        if (TextUtils.isEmpty(containerId) || TextUtils.isEmpty(name)) {
            callback.error("Bridge call error, no required params \"biz\" or \"name\" is provided!" + " stack: \n" + "Bridge.call(\"fdispatch_event\", " + params.toJSONString() + ")");
            return false;
        }
        JSONObject data = params.getJSONObject("data");
        // Without need_result the callback succeeds right after dispatch. With it, success waits
        // until Flutter calls onResult, and the reply object is serialized to a JSON string.
        if (!needResult) {
            FlutterUtil.fdispatchEvent(containerId, name, data);
            callback.success();
        } else {
            FlutterUtil.fdispatchEventForResult(containerId, name, data, new OnFlutterResult.OnResult() {
                @Override
                public void onResult(Object result) {
                    callback.success(JSONObject.toJSONString(result));
                }
            });
        }
        // Returns true in both branches, even when the callback has not fired yet.
        return true;
    }
}
