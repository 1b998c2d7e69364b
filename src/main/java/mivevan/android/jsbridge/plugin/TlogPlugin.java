/*
 * Forwards a log line from the page to the app logger off the main thread, with the tag, message
 * and level taken from params.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = {"tlog"},
        runOnMainThread = false, securityLevel = 1)
public class TlogPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        String tag = params.getString("tag");
        // An empty tag becomes "bridge", and an empty level becomes "debug".
        if (TextUtils.isEmpty(tag)) {
            tag = "bridge";
        }

        String message = params.getString("message");

        String level = params.getString("level");
        if (TextUtils.isEmpty(level)) {
            level = "debug";
        }

        // A null message logs nothing but still reports success. Levels other than error and info,
        // such as "warn", go to debug.
        if (message != null) {
            switch (level) {
                case "error":
                    UniApi.getLogger().e(tag, message);
                    break;
                case "info":
                    UniApi.getLogger().i(tag, message);
                    break;
                default:
                    UniApi.getLogger().d(tag, message);
                    break;
            }
        }

        callback.success();
        return true;
    }
}
