/*
 * Returns one string extra from the hosting Activity's launching intent, named by params.key.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 获取url参数
 */
@JsApiMetaData(method = "get_params", securityLevel = 1)
public class GetParams extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext callback) {
        String param = params.getString("key");
        // The lookup needs an Activity; any other context gets the error "-1".
        if (mContext instanceof Activity) {
            Intent intent = ((Activity) mContext).getIntent();
            if (intent != null) {
                // getStringExtra gives null when the extra is absent or not a string, and that
                // null is sent as the success value.
                callback.success(intent.getStringExtra(param));
            }
        } else {
            callback.error("-1", "context is not activity", true);
        }
        return true;
    }
}
