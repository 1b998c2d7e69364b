/*
 * Handles "close_poplayer" when the webview sits in an Activity and is itself an IPoplayer: it
 * passes both to Poplayer.removeWebViewPop so the page can close the pop that hosts it, whereas
 * CloseFloatView passes only the activity.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.unicorn.interfaces.IPoplayer;

/**
 * 关闭poplayer
 */
@JsApiMetaData(method = {
    "close_poplayer"
}, securityLevel = 1, runOnMainThread = true)
public class ClosePoplayerPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        if (mWebView.getContext() instanceof Activity && mWebView instanceof IPoplayer) {
            try {
                Activity activity = (Activity) mWebView.getContext();
                GetIt.get(Poplayer.class).removeWebViewPop(activity, (IPoplayer) mWebView);
                callBackContext.success();
            } catch (Exception e) {
                // Exceptions from the removal become error code "-1" with the exception message
                // instead of reaching the bridge.
                callBackContext.error("-1",e.getMessage());
            }
        } else {
            // Both conditions must hold; if either fails, the page gets an error with no code.
            callBackContext.error();
        }
        return true;
    }
}
