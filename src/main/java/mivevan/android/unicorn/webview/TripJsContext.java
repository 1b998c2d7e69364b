/*
 * Exposes one method to page JavaScript under both the platform and UC bridge annotations, and
 * forwards its action name and JSON parameter text to the owning TripWebview's switchMessage after
 * basic checks.
 */
package mivevan.android.unicorn.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import mivevan.android.unicorn.util.LogHelper;

public class TripJsContext  {

    private TripWebview mWebview = null;

    public TripJsContext(TripWebview webview) {
        this.mWebview = webview;
    }

    /**
     * JS交互接口
     * @param action 行为
     * @param params 参数
     */
    @com.uc.webview.export.JavascriptInterface
    @JavascriptInterface
    public void alitripNativeCall(String action, String params) {
        if (TextUtils.isEmpty(action)) {
            LogHelper.e("alitripNativeCall", "action == null");
            return;
        }

        if (TextUtils.isEmpty(params)) {
            // Missing params become an empty JSON object, so switchMessage never gets null or
            // empty text.
            params = "{}";
        }

        try {
            LogHelper.d(String.format("alitripNativeCall[%d]", mWebview.hashCode()), "%s?params=%s", action, params);
            mWebview.switchMessage(action, params);
        } catch (Throwable e) {
            LogHelper.e("alitripNativeCall", e.getMessage(), e);
        }
    }
}
