/*
 * Turns long-press image saving on or off in the hosting TripWebview from the page's "enable"
 * flag. A missing flag reads as false, and success is reported even when the web view is another
 * type and nothing changes.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.webview.TripWebview;

@JsApiMetaData(method = "long_press_save_image", securityLevel = 0)
public class LongPressSaveImage extends JsApiPlugin {

    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext callback) {
        boolean enable = jsonObject.getBooleanValue("enable");
        if(mWebView instanceof TripWebview) {
            ((TripWebview)mWebView).setLongPressSaveImage(enable);
        }
        callback.success();
        return true;
    }
}
