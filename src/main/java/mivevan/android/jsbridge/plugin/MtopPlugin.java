/*
 * Sends a gateway API request for the page through FusionBus and answers with the response or a
 * structured error. parseParams turns the page's JSON into a FusionMessage for "networkService",
 * filling in defaults and a referer taken from the current page, and execute then attaches a
 * callback and sends it. On success the body is merged with the response headers into one JSON
 * object. On failure, error fields, network status and headers are collected. Both outcomes are
 * also reported to the web view's track adapter when it has one.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.TLog;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.network_monitor.BtripNetworkMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsApiMetaData(method = "mtop", securityLevel = 2)
public class MtopPlugin extends JsApiPlugin {

    /**
     * h5容器发起Mtop请求
     * Sign校验交给Fusion内核去处理
     */

    @Override
    protected boolean execute(String s, JSONObject jsonParams, final JsCallBackContext callback) {
        FusionMessage fusionMessage = parseParams(jsonParams, callback);
        if (fusionMessage != null) {
            fusionMessage.setFusionCallBack(new FusionCallBack() {

                // This is set when the callback object is created, just before sendMessage, so the
                // tracked duration covers the whole round trip.
                long startTime = System.currentTimeMillis();

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    String result = String.valueOf(fusionMessage.getResponseData());
                    try {
                        // The headers are spliced in as the first field by dropping the body's
                        // opening brace. For example, body {"data":1} with header X:[a] becomes
                        // {"response_header":{"X":["a"]}, "data":1}.
                        String body = result.substring(1);
                        Map<String, List<String>> data = fusionMessage.getResponseHeaders();
                        Map<String, List<String>> filteredData = new HashMap<>();
                        // Entries with a null key are left out, so the serialized object holds
                        // only named headers.
                        for (Map.Entry<String, List<String>> entry : data.entrySet()) {
                            if (entry.getKey() != null) {
                                filteredData.put(entry.getKey(), entry.getValue());
                            }
                        }
                        String response_headers = JSON.toJSONString(filteredData);
                        result = String.format("{\"response_header\":%s, %s", response_headers, body);
                    } catch (Throwable e) {
                        // On any failure here, such as absent headers, the raw response string is
                        // sent unchanged.
                        TLog.e("MtopPlugin", "onFinish", e);
                    }
                    callback.success(result);
                    // Tracking happens after the page already has its answer.
                    if (mWebView.getTrackAdapter() != null) {
                        mWebView.getTrackAdapter().addMtop(fusionMessage, startTime, true);
                    }
                }

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    JSONObject ret = new JSONObject();
                    ret.put("errorCode", String.valueOf(fusionMessage.getErrorCode()));
                    ret.put("errorMsg", fusionMessage.getErrorMsg());

                    // The network status is stored as a JSON string inside the error, not as a
                    // nested object.
                    ret.put("btrip_ext", JSONObject.toJSONString(BtripNetworkMonitor.getInstance().getCurrentNetStatus()));

                    if (!TextUtils.isEmpty(fusionMessage.getErrorDesp())) {
                        ret.put("errorDesc", fusionMessage.getErrorDesp());
                    }

                    if (!TextUtils.isEmpty(fusionMessage.getErrorDesc1())) {
                        ret.put("errorDesc1", fusionMessage.getErrorDesc1());
                    }

                    if (!TextUtils.isEmpty(fusionMessage.getErrorDesc2())) {
                        ret.put("errorDesc2", fusionMessage.getErrorDesc2());
                    }

                    // responseData is added only when present, so a failure without a body carries
                    // only the error fields.
                    Object data = fusionMessage.getResponseData();
                    if (data != null) {
                        ret.put("responseData", fusionMessage.getResponseData());
                    }

                    try {
                        // A failure while reading headers skips only responseHeaders; the rest of
                        // the error is still sent.
                        Map<String, List<String>> headers = fusionMessage.getResponseHeaders();
                        Map<String, List<String>> filteredHeaders = new HashMap<>();
                        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                            if (entry.getKey() != null) {
                                filteredHeaders.put(entry.getKey(), entry.getValue());
                            }
                        }

                        ret.put("responseHeaders", filteredHeaders);
                    } catch (Throwable e) {
                        TLog.e("MtopPlugin", "onFinish", e);
                    }
                    // A failure with no response (e.g. no connection) has no headers; the page
                    // still hears the error.
                    callback.error(ret.toJSONString());

                    if (mWebView.getTrackAdapter() != null) {
                        mWebView.getTrackAdapter().addMtop(fusionMessage, startTime, false);
                    }
                }
            });
            FusionBus.getInstance(mContext).sendMessage(fusionMessage);
        }
        return true;
    }

    private FusionMessage parseParams(JSONObject params, JsCallBackContext callback) {
        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setService("networkService");

        fusionMessage.setParam("api", params.getString("api"));
        // When the keys are absent, the defaults are version "*", method POST and data type
        // "originaljson".
        fusionMessage.setParam("v", params.containsKey("v") ? params.getString("v") : "*");
        fusionMessage.setParam("reqMethod", params.containsKey("method") ? params.getString("method") : "POST");
        fusionMessage.setParam("type", params.containsKey("data_type") ? params.getString("data_type") : "originaljson");
        // Only a need_login flag that is present and true selects the mtop_ecode_sign actor;
        // anything else uses mtop_normal_sign.
        fusionMessage.setActor(params.containsKey("need_login") && params.getBooleanValue("need_login") ? "mtop_ecode_sign" : "mtop_normal_sign");
        if (params.containsKey("sec_type")) {
            // Any sec_type above 0 becomes "1" and 0 or below becomes "0"; with no key, issec is
            // not set at all.
            fusionMessage.setParam("issec", params.getIntValue("sec_type") > 0 ? "1" : "0");
        }
        if (params.containsKey("timeout")) {
            fusionMessage.setParam("timeout", params.get("timeout"));
        }
        if (params.containsKey("retry_forbidden")) {
            fusionMessage.setParam("retry_forbidden", params.getBooleanValue("retry_forbidden"));
        }
        // ttid is forwarded only when ttidable is true, and it may be null if the key is absent.
        if (params.getBooleanValue("ttidable")) {
            fusionMessage.setParam("ttidable", true);
            String ttid = params.getString("ttid");
            fusionMessage.setParam("ttid", ttid);
        }

        //请求的site地址
        if (params.containsKey("host")) {
            String host = params.getString("host");
            fusionMessage.setParam("host", host);
        }

        if (params.containsKey("data")) {
            fusionMessage.setParam("data", params.get("data"));
        }

        if (params.containsKey("ext_headers") || params.containsKey("headers")) {
            //兼容header字段
            Object headers = params.containsKey("ext_headers") ? params.get("ext_headers") : params.get("headers");
            fusionMessage.setParam("ext_headers", headers.toString());
        }

        String actualUrl = mWebView.getUrl();
        // The referer's query is stripped by default. remove_referer_query goes through
        // Boolean.parseBoolean, so only "true" in any case keeps stripping, while "false", "yes"
        // or any other text keeps the query. URLs on the utility's blacklist always keep it.
        boolean is_remove_referer_query = true;
        if (params.containsKey("remove_referer_query")) {
            is_remove_referer_query = Boolean.parseBoolean(params.getString("remove_referer_query"));
        }
        if (!JsBridgeUtils.isRemoveRefererQueryBlackUrl(actualUrl) && is_remove_referer_query) {
            actualUrl = JsBridgeUtils.getUrlWithoutQuery(actualUrl);
        }
        fusionMessage.setParam("referer", actualUrl);
        // These values are set even when their keys are absent: prefetch and expires as null, and
        // force and setCache as false. setCache accepts either spelling of its key.
        fusionMessage.setParam("prefetch", params.getJSONArray("prefetch"));
        fusionMessage.setParam("force", params.getBooleanValue("force"));
        fusionMessage.setParam("expires", params.getLong("expires"));
        boolean setCacheFlag = (params.getBooleanValue("setCache") || params.getBooleanValue("set_cache"));
        fusionMessage.setParam("setCache", setCacheFlag);

        // Forwards the web view's user agent as x-ua.
        fusionMessage.setParam("x-ua", mWebView.getUserAgentString());

        return fusionMessage;
    }
}
