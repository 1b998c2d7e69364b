/*
 * Changes the web view's pull-to-refresh control from page script. text_color sets the pull text
 * color, and enable switches the gesture, each only when its key is present. Both go through the
 * web view's UI adapter.
 */
package mivevan.android.jsbridge.plugin;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "set_enable_pullrefresh", securityLevel = 0)
public class SetEnablePullrefresh extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params,
                           JsCallBackContext callbackContext) {
        // Without a callback, web view or UI adapter, the call ends without any reply.
        if (callbackContext == null || mWebView == null || mWebView.getUIAdapter() == null) {
            return true;
        }

        try {
            // A null params throws inside the try and is reported as error "-1".
            if (params.containsKey("text_color")) {
                String colorString = params.getString("text_color");
                // parseColor accepts forms like "#RRGGBB", "#AARRGGBB" or a color name. An invalid
                // string throws to the catch, so the enable key is then skipped too.
                int textColor = Color.parseColor(colorString);
                mWebView.getUIAdapter().setPullTextColor(textColor);
            }

            if (params.containsKey("enable")) {
                String enableString = params.getString("enable");
                enableString = enableString.toLowerCase();
                // Case-insensitive: "YES" or "True" enables; any other value, such as "1" or "no",
                // disables.
                boolean enable = "yes".equals(enableString) || "true".equals(enableString);
                mWebView.getUIAdapter().setEnablePullRefresh(enable);
            }
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error("-1", e.getMessage(), true);
        }
        return true;
    }

}
