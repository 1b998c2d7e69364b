/*
 * Answers "get_poplayer_result" by combining two strings held by the hosting TripWebview, the pop
 * info and the pop resource, into one JSON object {"popInfo": ..., "resource": ...} sent as a
 * string. Unlike the resource plugin, it requires the concrete TripWebview type and parses both
 * texts. Malformed JSON therefore ends in the catch, which logs it and returns the exception
 * message.
 */
package mivevan.android.poplayer.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.unicorn.webview.TripWebview;

/**
 * 获取poplayer 资源
 *
 */
@JsApiMetaData(method = "get_poplayer_result", securityLevel = 1)
public class GetPoplayerResultPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        try {
            if (mWebView instanceof TripWebview) {
                TripWebview tripWebview = (TripWebview)mWebView;
                String popResourceConfig = tripWebview.getPopResourceContent();
                String popInfoConfig = tripWebview.getPopInfoContent();
                // TextUtils.isEmpty treats null and "" alike, so if either piece is missing the
                // whole call fails rather than sending a partial result.
                if (TextUtils.isEmpty(popInfoConfig) || TextUtils.isEmpty(popResourceConfig)) {
                    callBackContext.error("popInfo or resource is null");
                } else {
                    JSONObject results = new JSONObject();
                    JSONObject popInfo = JSON.parseObject(popInfoConfig);
                    results.put("popInfo", popInfo);
                    JSONObject popResource = JSON.parseObject(popResourceConfig);
                    results.put("resource", popResource);
                    callBackContext.success(results.toJSONString());
                }
            } else {
                callBackContext.error("mWebView != TripWebview");
            }
        } catch (Exception e) {
            PoplayerLogger.e("GetPoplayerResultPlugin", e.getMessage(), e);
            callBackContext.error(e.getMessage());
        }
        return true;
    }

}
