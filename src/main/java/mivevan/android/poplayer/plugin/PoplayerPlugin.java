/*
 * Handles "poplayer" by asking Poplayer to show a pop for the page's "src" URL on the current
 * activity, using a threshold from params or the default of 0.7.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.Poplayer;

/**
 * 新建一个poplayer
 *
 */
@JsApiMetaData(method = {
    "poplayer"
}, securityLevel = 1)
public class PoplayerPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity)mContext;
            String url = params.getString("src");
            // A "threshold" key overrides 0.7, so {"threshold": 0.5} passes 0.5; no callback is
            // sent on any path.
            float threshold = 0.7f;
            if (params.containsKey("threshold")) {
                threshold = params.getFloat("threshold");
            }
            GetIt.get(Poplayer.class).showPoplayerWithUrl(activity, url, threshold);
        }
        return true;
    }
}
