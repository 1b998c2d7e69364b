/*
 * Fakes a touch on the page's web view at the coordinates the page names by dispatching a down
 * event followed by an up event. Nothing is dispatched when the view is not the UC WebView type,
 * and only an exception produces a reply to the page.
 */
package mivevan.android.jsbridge.plugin;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebView;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "mock_touch", securityLevel = 1)
public class MockTouch extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        WebView webView = null;

        try {
            if (this.mWebView instanceof WebView) {
                webView = (WebView)this.mWebView;
            }

            // Missing coordinates default to x 400 and y 150 in view pixels.
            int x = params.containsKey("x_area")?params.getIntValue("x_area"):400;
            int y = params.containsKey("y_area")?params.getIntValue("y_area"):150;
            long downTime = SystemClock.uptimeMillis();
            // Action 0 is ACTION_DOWN and action 1 is ACTION_UP, and the up is stamped 1000 ms
            // after the down, so the pair reads as a one-second press.
            MotionEvent event = MotionEvent.obtain(downTime, downTime, 0, (float)x, (float)y, 0);
            long upTime = downTime + 1000L;
            MotionEvent eventUp = MotionEvent.obtain(upTime, upTime, 1, (float)x, (float)y, 0);
            if (webView != null) {
                webView.dispatchTouchEvent(event);
                webView.dispatchTouchEvent(eventUp);
            }

            // Both events come from MotionEvent's pool and are returned to it after dispatch.
            event.recycle();
            eventUp.recycle();
            return true;
        } catch (Exception e) {
            callbackContext.error("-1", e.getMessage(), true);
            return true;
        }
    }
}
