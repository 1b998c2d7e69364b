/*
 * Handles the "close_float_view" and "close_all_poplayer" bridge calls the same way: when the
 * webview's context is an Activity, it asks the Poplayer instance from GetIt to remove the
 * poplayer for that activity and reports success.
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
 * 关闭poplayer
 */
@JsApiMetaData(method = {
    "close_float_view",
    "close_all_poplayer"
}, securityLevel = 0, runOnMainThread = true)
public class CloseFloatView extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {

        if (mWebView.getContext() instanceof Activity) {
            Activity activity = (Activity) mWebView.getContext();
            GetIt.get(Poplayer.class).removePoplayer(activity);
            callBackContext.success();
        } else {
            // Any context that is not an Activity, such as an application context, gets a bare
            // error and nothing is removed.
            callBackContext.error();
        }
        return true;
    }
}
