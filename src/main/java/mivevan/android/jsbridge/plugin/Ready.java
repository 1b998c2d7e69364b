package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "ready", securityLevel = 0)
public class Ready extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        // A host equal to "webview" in any letter case gets a "success" payload; any other host
        // gets an empty success.
        if ("webview".equalsIgnoreCase(this.mHost)) {
            callback.success("success");
        } else {
            callback.success();
        }
        return true;
    }

}
