/*
 * Reports whether the web view's UI uses an immersed title bar, together with the title bar
 * height.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.ITitleBar;

/**
 * js bridge plugin
 * 是否沉浸式状态栏
 */
@JsApiMetaData(method = "is_immersed_titlebar", securityLevel = 0)
public class IsImmersedTitlebar extends JsApiPlugin {
    @Override
    public boolean execute(String methodName, JSONObject params, JsCallBackContext callback) {
        // Without a UI adapter, no callback is made.
        if (mWebView.getUIAdapter() != null) {
            boolean isImmersedTitlebar = mWebView.getUIAdapter().isImmersedTitlebar();
            ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
            JSONObject ret = new JSONObject();
            // The flag is sent as the string "true" or "false", and the height as a number, which
            // is 0 when there is no title bar.
            ret.put("is_immersed_titlebar", String.valueOf(isImmersedTitlebar));
            ret.put("nav_height", titleBar != null ? titleBar.geTitleBarHeight() : 0);
            callback.success(ret.toString());
        }
        return true;
    }
}
