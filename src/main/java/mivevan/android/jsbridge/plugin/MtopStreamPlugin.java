/*
 * Exposes a bridge call that starts a streaming server request and passes each streamed chunk,
 * error and finish back to the page as web view events. execute validates the parameters with
 * preCheck and builds an MtopBusiness through the nested Builder. It then turns on stream mode,
 * registers a listener, starts the request and reports success at once. Results reach the page
 * only through events named "mtop_stream" plus the caller's id, never through the callback.
 * Builder sets api, version and body in its constructor, then applies the other options in a fixed
 * order in build, collecting headers in a shared map.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.MtopStreamErrorEvent;
import com.taobao.tao.stream.MtopStreamFinishEvent;
import com.taobao.tao.stream.MtopStreamResponse;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.mtop.MtopGlobals;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * Mtop_stream插件 服务端流请求
 */
@JsApiMetaData(method = "mtop_stream", securityLevel = 2)
public class MtopStreamPlugin extends JsApiPlugin {
    /**
     * Returns true on every path; when validation fails, preCheck has already sent the error
     * through callBackContext.
     */
    @Override
    protected boolean execute(String methodName, JSONObject params, JsCallBackContext callBackContext) {
        // check params
        if (!preCheck(params, callBackContext)) {
            return true;
        }
        // build request
        MtopBusiness business = buildMtopBusiness(params.getJSONObject("request"));
        business.streamMode(true);
        // request id for page event.
        final String requestId = params.getString("id");
        // The event name ties every listener callback to this call. With id "7", the page receives
        // events on "mtop_stream7", so concurrent streams from one page stay apart as long as
        // their ids differ.
        final String eventName = "mtop_stream" + requestId;
        // listener
        UniApi.getLogger().d("MtopStreamPlugin", business.request.getApiName() + "|" + requestId + "|startRequest");
        // The listener is registered before startRequest, so it is in place before the request
        // starts. All three callbacks fire events on the same name and carry eventType as the
        // field that tells them apart.
        business.registerListener(new IMtopStreamListener() {
            // Runs for each streamed chunk. It decodes the chunk bytes with the charset named in
            // the response headers, parses them as JSON and forwards only the "data" member
            // together with the response metadata.
            @Override
            public void onReceiveData(MtopStreamResponse mtopStreamResponse, BaseOutDo baseOutDo, int i, Object o) {
                UniApi.getLogger().d("MtopStreamPlugin", business.request.getApiName() + "|" + requestId + "|receiveData");
                String api = mtopStreamResponse.api;
                String v = mtopStreamResponse.v;
                String ret[] = mtopStreamResponse.ret;
                Map<String, List<String>> headers = mtopStreamResponse.headerFields;
                String retCode = mtopStreamResponse.retCode;
                String retMsg = mtopStreamResponse.retMsg;
                JSONObject data = null;
                // Only UnsupportedEncodingException is caught here. In that case data stays null
                // and the event still goes out with a null data field.
                try {
                    data = JSONObject.parseObject(new String(mtopStreamResponse.bytedata, StringUtils.parseCharSetName(headers))).getJSONObject("data");
                } catch (UnsupportedEncodingException e) {
                    UniApi.getLogger().d("MtopStreamPlugin", "catch UnsupportedEncodingException");
                }
                JSONObject json = new JSONObject();
                json.put("api", api);
                json.put("v", v);
                json.put("ret", ret);
                json.put("headers", headers);
                json.put("retCode", retCode);
                json.put("retMsg", retMsg);
                json.put("data", data);
                json.put("eventType", "onReceive");
                // The container key is the fixed value "default" in every event this listener
                // sends.
                json.put("__container_uniqueId_key__",
                        "default");
                // send message
                mWebView.fireEvent(eventName, json.toJSONString());
            }

            // Sends the failure details with no data payload. receivedCounts tells the page how
            // many chunks arrived before the error.
            @Override
            public void onError(MtopStreamErrorEvent mtopStreamErrorEvent, int i, Object o) {
                Map<String, List<String>> headers = mtopStreamErrorEvent.headerFields;
                String retCode = mtopStreamErrorEvent.retCode;
                String retMsg = mtopStreamErrorEvent.retMsg;
                int receivedDataCounts = mtopStreamErrorEvent.receivedDataCounts;
                String mappingCode = mtopStreamErrorEvent.mappingCode;
                int responseCode = mtopStreamErrorEvent.responseCode;
                UniApi.getLogger().d("MtopStreamPlugin", business.request.getApiName() + "|" + requestId + "|error|" + retCode + "|" + retMsg + "|" + responseCode);
                JSONObject json = new JSONObject();
                json.put("headers", headers);
                json.put("retCode", retCode);
                json.put("receivedCounts", receivedDataCounts);
                json.put("mappingCode", mappingCode);
                // The transport's responseCode reaches the page under the name httpStatusCode,
                // both here and in onFinish.
                json.put("httpStatusCode", responseCode);
                json.put("retMsg", retMsg);
                json.put("eventType", "onError");
                json.put("__container_uniqueId_key__",
                        "default");
                // send message
                mWebView.fireEvent(eventName, json.toJSONString());
            }

            // Runs when the stream ends. The payload has the same shape as onError's, so the page
            // can rely on eventType alone to tell them apart.
            @Override
            public void onFinish(MtopStreamFinishEvent mtopStreamFinishEvent, int i, Object o) {
                UniApi.getLogger().d("MtopStreamPlugin", business.request.getApiName() + "|" + requestId + "|finish");
                Map<String, List<String>> headers = mtopStreamFinishEvent.headerFields;
                String retCode = mtopStreamFinishEvent.retCode;
                String retMsg = mtopStreamFinishEvent.retMsg;
                int receivedDataCounts = mtopStreamFinishEvent.receivedDataCounts;
                String mappingCode = mtopStreamFinishEvent.mappingCode;
                int responseCode = mtopStreamFinishEvent.responseCode;
                JSONObject json = new JSONObject();
                json.put("headers", headers);
                json.put("retCode", retCode);
                json.put("receivedCounts", receivedDataCounts);
                json.put("mappingCode", mappingCode);
                json.put("httpStatusCode", responseCode);
                json.put("retMsg", retMsg);
                json.put("eventType", "onFinish");
                json.put("__container_uniqueId_key__",
                        "default");
                // send message
                mWebView.fireEvent(eventName, json.toJSONString());
            }
        });
        // success is sent right after the request starts, before any data arrives; the page has to
        // listen on eventName for the actual results.
        business.startRequest();
        callBackContext.success();
        return true;
    }

    /**
     * Checks params, id, request, request.api and request.v in that order and stops at the first
     * one missing, reporting it with code "-1". An empty string counts as missing because
     * TextUtils.isEmpty is used.
     */
    private boolean preCheck(JSONObject params, JsCallBackContext callBackContext) {
        if (params == null) {
            callBackContext.error("-1", "invalid params, params is null");
            return false;
        }
        if (TextUtils.isEmpty(params.getString("id"))) {
            callBackContext.error("-1", "invalid params, id is null");
            return false;
        }
        JSONObject requestParams = params.getJSONObject("request");
        if (requestParams == null) {
            callBackContext.error("-1", "invalid params, request is null");
            return false;
        }
        if (TextUtils.isEmpty(requestParams.getString("api"))) {
            callBackContext.error("-1", "invalid params, api is null");
            return false;
        }
        if (TextUtils.isEmpty(requestParams.getString("v"))) {
            callBackContext.error("-1", "invalid params, v is null");
            return false;
        }
        return true;
    }

    /**
     * Takes the page URL and user agent from the current web view so the Builder can derive the
     * referer and x-ua headers.
     */
    private MtopBusiness buildMtopBusiness(JSONObject requestParams) {
        return new Builder(mWebView.getUrl(), mWebView.getUserAgentString(), requestParams).build();
    }

    /**
     * Works in two phases: the constructor creates the MtopBusiness with api, version and body,
     * and build applies everything else. The headers map is filled by refer, xua and extHeaders
     * but is attached only in extHeaders, so that call has to run last.
     */
    private static class Builder {
        private final MtopBusiness business;
        private final JSONObject params;
        private final Map<String, String> data;
        private final Map<String, String> headers;
        private final String url;
        private final String ua;

        Builder(String url, String ua, JSONObject params) {
            this.params = params;
            this.url = url;
            this.ua = ua;
            data = new HashMap<>();
            headers = new HashMap<>();
            MtopRequest request = new MtopRequest();
            String api = params.getString("api");
            String v = params.getString("v");
            request.setApiName(api);
            request.setVersion(v);
            // need_login set to true turns on setNeedEcode; if it is absent or false, the request
            // keeps its default.
            if (params.containsKey("need_login")) {
                Boolean needLogin = params.getBooleanValue("need_login");
                if (Boolean.TRUE.equals(needLogin)) {
                    request.setNeedEcode(true);
                }
            }
            JSONObject jsonObject = params.getJSONObject("data");
            if (jsonObject == null) {
                jsonObject = new JSONObject(0);
            }
            // Every body value is turned into a string: null becomes "" and nested objects become
            // their JSON text. For example, {"n":1,"o":{"a":2}} yields "1" and "{\"a\":2}".
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                data.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "");
            }
            // t-app-ver is written after the page's entries, so it replaces a same-named key sent
            // by the page.
            data.put("t-app-ver", VersionUtils.getAppVersion(StaticContext.context()));
            request.setData(ReflectUtil.converMapToDataStr(data));
            // The business is bound to the Mtop instance obtained with the top running activity as
            // its context.
            business = MtopBusiness.build(Mtop.instance(null, RunningPageStack.getTopActivity()), request, null);
        }

        /**
         * Uses the environment ttid unless ttidable is true. In that case the page's ttid replaces
         * it, even when that value is null.
         */
        private void ttid() {
            String ttid = UniApi.getEnv().getTtid();
            Boolean ttidable = params.getBoolean("ttidable");
            if (Boolean.TRUE.equals(ttidable)) {
                ttid = params.getString("ttid");
            }
            business.ttid(ttid);
        }

        /**
         * Defaults to POST. Only "head" and "patch", in any case, change it, so "get" or any other
         * value still sends POST.
         */
        private void method() {
            String method = params.getString("method");
            MethodEnum methodEnum = MethodEnum.POST;
            if (!TextUtils.isEmpty(method)) {
                if (method.equalsIgnoreCase("head")) {
                    methodEnum = MethodEnum.HEAD;
                } else if (method.equalsIgnoreCase("patch")) {
                    methodEnum = MethodEnum.PATCH;
                }
            }
            business.reqMethod(methodEnum);
        }

        /**
         * A missing or negative timeout falls back to 10000 ms, while 0 is passed through as is.
         * Both setter overloads receive the same value.
         */
        private void timeout() {
            Integer timeout = params.getInteger("timeout");
            if (timeout == null || timeout < 0) {
                timeout = 10000;
            }
            business.setSocketTimeoutMilliSecond(timeout);
            business.setSocketTimeoutMilliSecond(timeout, timeout);
        }

        /**
         * wua is turned on only when sec_type is greater than 0; absent, zero or negative values
         * leave it off.
         */
        private void wua() {
            Integer secType = params.getInteger("sec_type");
            if (secType != null && secType > 0) {
                business.useWua();
            }
        }

        /**
         * A custom domain is applied only when host is non-empty; otherwise the default domain
         * stays.
         */
        private void host() {
            String host = params.getString("host");
            if (!TextUtils.isEmpty(host)) {
                business.setCustomDomain(host);
            }
        }

        /**
         * Only the exact lowercase "json" selects JsonTypeEnum.JSON; anything else, including
         * "JSON", keeps ORIGINALJSON.
         */
        private void dataType() {
            JsonTypeEnum jsonTypeEnum = JsonTypeEnum.ORIGINALJSON;
            String dataType = params.getString("data_type");
            if (!TextUtils.isEmpty(dataType) && dataType.equals("json")) {
                jsonTypeEnum = JsonTypeEnum.JSON;
            }
            business.setJsonType(jsonTypeEnum);
        }

        /**
         * Strips the query string from the page URL unless
         * JsBridgeUtils.isRemoveRefererQueryBlackUrl matches the URL, in which case the full URL
         * is sent as the referer.
         */
        private void refer(String url) {
            String referUrl = url;
            // refer过滤
            if (!JsBridgeUtils.isRemoveRefererQueryBlackUrl(url)) {
                referUrl = JsBridgeUtils.getUrlWithoutQuery(url);
            }
            headers.put("referer", referUrl);
        }

        /**
         * Appends a fixed tag carrying the app version to the web view's user agent. With an empty
         * user agent, no x-ua header is set at all.
         */
        private void xua(String ua) {
            if (!TextUtils.isEmpty(ua)) {
                ua = ua + "_AliApp(LX/" + VersionUtils.getAppVersion(StaticContext.context()) + ")";
                headers.put("x-ua", ua);
            }
        }

        /**
         * Page headers come from "headers" when it is an object and otherwise from "ext_headers";
         * the two are never merged. Page values overwrite the referer and x-ua set earlier, and
         * the debug projectId overwrites any page value under its key. Global provider headers are
         * added only where the key is still absent, so every earlier header wins over them.
         */
        private void extHeaders() {
            if (params.containsKey("ext_headers") || params.containsKey("headers")) {
                JSONObject jsonObject = params.getJSONObject("headers");
                if (jsonObject == null) {
                    jsonObject = params.getJSONObject("ext_headers");
                }
                if (jsonObject != null) {
                    for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                        headers.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "");
                    }
                }
            }
            String eagleEyeProjectId = UniApi.getEnv().getDebugConfig("projectId");
            if (!TextUtils.isEmpty(eagleEyeProjectId)) {
                headers.put("tb_eagleeyex_scm_project", eagleEyeProjectId);
            }
            if (MtopGlobals.headerProvider != null) {
                // The provider receives the stringified body map, including t-app-ver, under
                // "data". The local name params hides the Builder field inside this block.
                Map<String, Object> params = new HashMap<>();
                params.put("data", data);
                Map<String, String> globalHeaders = MtopGlobals.headerProvider.globalHeaders(params);
                if (CollectionUtils.isNotEmpty(globalHeaders)) {
                    for (Map.Entry<String, String> tmp : globalHeaders.entrySet()) {
                        CollectionUtils.putIfAbsent(headers, tmp.getKey(), tmp.getValue());
                    }
                }
            }
            business.headers(headers);
        }

        /**
         * extHeaders comes after refer and xua so that page headers can replace theirs and
         * business.headers receives the complete map.
         */
        private MtopBusiness build() {
            timeout();
            host();
            method();
            dataType();
            ttid();
            wua();
            refer(url);
            xua(ua);
            extHeaders();
            return business;
        }
    }
}
