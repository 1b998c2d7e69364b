/*
 * Reports the screen density of the top running Activity's default display to the page as a
 * decimal string, for example "480".
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 获取dpi
 */
@JsApiMetaData(method = "get_dpi", securityLevel = 0)
public class GetDpi extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext callback) {

        WindowManager windowManager;
        DisplayMetrics displayMetrics;
        int numberDpi;
        displayMetrics = new DisplayMetrics();
        // The density comes from the top Activity in the page stack, not from the plugin's own
        // context.
        Activity topActivity = RunningPageStack.getTopActivity();
        windowManager = topActivity.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        numberDpi = displayMetrics.densityDpi;
        // densityDpi is an int; concatenating it with "" sends it as text.
        callback.success(numberDpi + "");
        return true;
    }
}
