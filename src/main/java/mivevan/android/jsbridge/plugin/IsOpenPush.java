/*
 * Reports whether notifications are enabled for the application, sending the answer both as a
 * string and as a boolean.
 */
package mivevan.android.jsbridge.plugin;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 是否打开了系统推送
 */
@JsApiMetaData(method = "is_open_push",securityLevel = 1)
public class IsOpenPush extends JsApiPlugin{
    @Override
    public boolean execute(String methodName, JSONObject params, JsCallBackContext callback) {
        boolean isOpen = false;
        // Any throwable is logged and answered as false instead of an error.
        try {
            isOpen = NotificationManagerCompat.from(StaticContext.application()).areNotificationsEnabled();
        } catch (Throwable e) {
            JsBridgeLogger.e("IsOpenPush", e.getMessage(), e);
        }
        JSONObject result = new JSONObject();
        // "is_open_push" holds the string "true" or "false", and "is_open" holds the boolean.
        result.put("is_open_push", isOpen + "");
        result.put("is_open", isOpen);
        callback.success(result.toJSONString());
        return true;
    }
}
