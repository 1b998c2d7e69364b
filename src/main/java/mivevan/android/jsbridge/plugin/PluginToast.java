package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * Toast
 * {@link UIHelper}
 */
@JsApiMetaData(method = "toast", runOnMainThread = true, securityLevel = 0)
public class PluginToast extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        // This checks only that the key is present; a null message is still passed to the toast.
        if (params.containsKey("message")) {
            Context context = StaticContext.application();
            // Use the WebView's Activity while it is not finishing; otherwise fall back to the
            // application context.
            if(mWebView.getContext() instanceof Activity && !((Activity) mWebView.getContext()).isFinishing()) {
                context = mWebView.getContext();
            }
            UIHelper.toast(context, params.getString("message"), Toast.LENGTH_LONG);
            callback.success("success");
        } else {
            callback.error("-1", "no message",true);
        }
        return true;
    }

}
