/*
 * Lets a JS bridge caller subscribe to or unsubscribe from AccsMessageManager events. On register
 * it hands the manager a callback that puts each pushed content string under "data" in a shared
 * map and passes it to FlutterUtil.fdispatchEvent under the event id.
 */
package mivevan.android.jsbridge.plugin;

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

/**
 * @see JsApiPlugin
 */
@JsApiMetaData(method = "accs_event_manager", securityLevel = 2)
public class RegisterAccsEventPlugin extends JsApiPlugin {

    /**
     * One map is shared by every callback this plugin instance registers, and each delivery
     * overwrites its "data" entry before dispatch.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        if (params == null) {
            callback.error("-1", "params is null", true);
            return false;
        }
        // An "action" entry in params takes precedence over the action argument.
        if (params.containsKey("action")) {
            action = params.getString("action");
        }
        // Defaults: an empty bizName, which register rejects with "-2", and sticky true when
        // "is_sticky" is absent.
        String bizName = "";
        boolean isSticky = true;
        if (params.containsKey("biz_name")) {
            bizName = params.getString("biz_name");
        }

        if (params.containsKey("is_sticky")) {
            isSticky = params.getBoolean("is_sticky");
        }
        // Stays null when "event_id" is absent and is passed as it stands to both registerEvent
        // and unregisterEvent.
        String eventId = null;
        if (params.containsKey("event_id")) {
            eventId = params.getString("event_id");
        }
        UniApi.getLogger().i("AccsMessageManager", "RegisterAccsEventPlugin -> registerEvent bizName="
            + bizName + ", isSticky=" + isSticky + ", eventId=" + eventId);
        // An empty action, or one other than register or unregister, sends no callback at all but
        // still returns true.
        if (!TextUtils.isEmpty(action)) {
            CallBackResult result = new CallBackResult();
            result.addData("isSuccess", true);
            if ("register".equals(action)) {
                if (!TextUtils.isEmpty(bizName)) {
                    AccsMessageManager.getInstance().registerEvent(bizName, isSticky, eventId, new AccsMessageManager.Callback() {
                        @Override
                        public void onContent(String eventId, String s) {
                            UniApi.getLogger().d("AccsMessageManager", "RegisterAccsEventPlugin -> 回调事件，eventId=" + eventId + ", content=" + s);
                            map.put("data", s);
                            FlutterUtil.fdispatchEvent("", eventId, map);
                        }
                    });
                    // Success is reported right after registration, before any content arrives.
                    callback.success(result);
                } else {
                    callback.error("-2", "biz_name is null", true);
                }
            } else if ("unregister".equals(action)) {
                AccsMessageManager.getInstance().unregisterEvent(eventId);
                callback.success(result);
            }
        }
        return true;
    }
}
