/*
 * Bridge plugin that lets a page subscribe to and unsubscribe from AccsMessageManager events.
 * execute reads action, biz_name, is_sticky and event_id from the params. On register it adds a
 * callback that forwards each received message into Flutter as an event named by its event id. It
 * answers the caller with isSuccess true or an error code.
 */
package com.taobao.trip.flutter.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.AccsMessageManager;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(method = "accs_event_manager", securityLevel = 2)
public class RegisterAccsEventPlugin extends JsApiPlugin {

    /**
     * One map shared by every registered callback; each message overwrites its data entry before
     * the map is dispatched.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    protected boolean execute(String method, JSONObject params, JsCallBackContext callBackContext) {
        if (params == null) {
            callBackContext.error("-1", "params is null", true);
            return false;
        }
        // action falls back to the bridge method name when the param is missing, and that name
        // matches neither register nor unregister.
        String action = method;
        if (params.containsKey("action")) {
            action = params.getString("action");
        }

        String bizName = "";
        if (params.containsKey("biz_name")) {
            bizName = params.getString("biz_name");
        }

        // Stickiness defaults to true when is_sticky is absent.
        boolean isSticky = true;
        if (params.containsKey("is_sticky")) {
            isSticky = params.getBoolean("is_sticky");
        }

        String eventId = null;
        if (params.containsKey("event_id")) {
            eventId = params.getString("event_id");
        }

        UniApi.getLogger().i("AccsMessageManager", "RegisterAccsEventPlugin -> registerEvent bizName=" + bizName
                + ", isSticky=" + isSticky
                + ", eventId=" + eventId);

        // An empty action, or one other than register or unregister, gets no callback, yet execute
        // still returns true.
        if (!TextUtils.isEmpty(action)) {
            CallBackResult pluginResult = new CallBackResult();
            pluginResult.addData("isSuccess", true);
            if ("register".equals(action)) {
                if (!TextUtils.isEmpty(bizName)) {
                    AccsMessageManager.getInstance().registerEvent(bizName, isSticky, eventId, new AccsMessageManager.Callback() {
                        @Override
                        public void onContent(final String eventId, String content) {
                            UniApi.getLogger().d("AccsMessageManager", "RegisterAccsEventPlugin -> 回调事件，eventId=" + eventId + ", content=" + content);
                            map.put("data", content);
                            // Dispatched with an empty biz and the message's event id as the event
                            // name.
                            FlutterUtil.fdispatchEvent("", eventId, map);
                        }
                    });
                    callBackContext.success(pluginResult);
                } else {
                    callBackContext.error("-2", "biz_name is null", true);
                }
            } else if ("unregister".equals(action)) {
                // eventId is null here when event_id was absent. Success is reported without
                // checking the outcome of the unregister.
                AccsMessageManager.getInstance().unregisterEvent(eventId);
                callBackContext.success(pluginResult);
            }
        }
        return true;
    }
}
