// Stand-in for the WindVane SDK's WVCallBackContext (android.taobao.windvane.jsbridge): answers
// one bridge call of the page. The answer goes back into the page through
// window.WindVane.onCallback(callbackId, succeeded, data), the callback side of the stand-in
// bridge (see WVJsBridge).
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WVCallBackContext {
    private final IWVWebView mWebView;
    private final String mCallbackId;
    private final String mObjectName;
    private final String mMethodName;

    public WVCallBackContext(IWVWebView webView, String callbackId, String objectName, String methodName) {
        mWebView = webView;
        mCallbackId = callbackId;
        mObjectName = objectName;
        mMethodName = methodName;
    }

    public IWVWebView getWebview() {
        return mWebView;
    }

    public String getToken() {
        return mCallbackId;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        send(true, (result == null ? new WVResult() : result).toJsonString(WVResult.SUCCESS));
    }

    /** The text is JSON data for the page; text that is not a JSON object goes as {"msg": text}. */
    public void success(String data) {
        send(true, asJson(data, WVResult.SUCCESS));
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        send(false, (result == null ? new WVResult() : result).toJsonString(WVResult.FAIL));
    }

    public void error(String data) {
        send(false, asJson(data, WVResult.FAIL));
    }

    private static String asJson(String data, String defaultResult) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            json = new JSONObject();
            try {
                json.put("msg", data == null ? "" : data);
            } catch (JSONException ignored) {
                // a string value always fits
            }
        }
        if (!json.has("ret")) {
            try {
                json.put("ret", defaultResult);
            } catch (JSONException ignored) {
                // a string value always fits
            }
        }
        return json.toString();
    }

    private void send(boolean succeeded, String json) {
        if (mWebView == null || mCallbackId == null) {
            return;
        }
        String script = "window.WindVane&&window.WindVane.onCallback&&window.WindVane.onCallback("
            + JSONObject.quote(mCallbackId) + "," + succeeded + "," + json + ");";
        mWebView.evaluateJavascript(script, null);
    }
}
