/*
 * Answers "get_poplayer_performance" with timing data kept by the hosting pop. The IPoplayer
 * webview's performance object is read as a PoplayerPerformance, and its five timing points are
 * packed into a nested "performance" object. Mode and the cold-start flag sit beside it in the
 * JSON string sent back. Error "-1" means the webview is not an IPoplayer, and "-2" means
 * something failed while reading.
 */
package mivevan.android.poplayer.plugin;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.unicorn.interfaces.IPoplayer;

/**
 * 获取poplayer performance
 */
@JsApiMetaData(method = {
    "get_poplayer_performance"
}, securityLevel = 1)
public class GetPoplayerPerformance extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        if (mWebView instanceof IPoplayer) {
            try {
                // If the performance object is another type, the cast throws; if it is null, the
                // first getter throws; either way the catch reports "-2".
                PoplayerPerformance poplayerPerformance = (PoplayerPerformance)((IPoplayer)mWebView).getPoplayerPerformance();
                JSONObject performance = new JSONObject();
                performance.put("pageEnter", poplayerPerformance.getPageEnter());
                performance.put("sendMtop", poplayerPerformance.getSendMtop());
                performance.put("mtopComplete", poplayerPerformance.getMtopComplete());
                performance.put("openWebview", poplayerPerformance.getOpenWebview());
                performance.put("webviewLoadComplete", poplayerPerformance.getWebviewLoadComplete());

                JSONObject result = new JSONObject();
                result.put("mode", poplayerPerformance.getMode());
                // coldStart is sent as the string "true" or "false", not as a JSON boolean, so the
                // page has to compare strings.
                result.put("coldStart", String.valueOf(poplayerPerformance.isColdStart()));
                result.put("performance", performance);
                callBackContext.success(result.toJSONString());
            } catch (Exception e) {
                callBackContext.error("-2", e.getMessage());
            }
        } else {
            callBackContext.error("-1", "webview != TripWebview");
        }
        return true;
    }

}
