/*
 * Fetches a URL for a JS caller off the main thread and returns the response body as text. execute
 * reads the params and builds headers from the WebView user agent, the CookieManager cookie for
 * the URL, and caller headers. It then submits a RequestRunnable to GlobalExecutorService. The
 * runnable sends a synchronous request through DegradableNetwork and posts success or error back
 * to the main looper. Error codes: "-3" means no url, "-4" means setup failed, "-2" means the
 * status was not 200, and "-1" means the send threw.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

/**
 * 远程请求数据，可直接获取html、json等数据
 *
 * @see JsApiPlugin
 */
@JsApiMetaData(method = "request", securityLevel = 1)
public class RequestPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        try {
            if(params.containsKey("url")){
                String url = params.getString("url");
                // Defaults to GET when the method is absent or empty. MethodEnum.valueOf on the
                // uppercased name throws for unknown names, which the catch below reports as "-4".
                String method = params.getString("method");
                if(TextUtils.isEmpty(method)) {
                    method = "GET";
                }
                // The timeout is in seconds, and run multiplies it for both connect and read, e.g.
                // the default 10 becomes 10000 ms.
                int timeout = 10;
                if(params.containsKey("timeout")) {
                    timeout = params.getIntValue("timeout");
                }

                String cookie = CookieManager.getInstance().getCookie(url);
                Map<String, String> header = new HashMap<>();
                // Defaults go in first so that caller header entries with the same keys replace
                // them via putAll.
                header.put("UserAgent", mWebView.getUserAgentString());
                header.put("Cookie", cookie);
                if(params.containsKey("header")) {
                    JSONObject headerJson = params.getJSONObject("header");
                    Map<String, String> paramHeader = ConvertUtils.convertObjectMapToStringMap(headerJson);
                    header.putAll(paramHeader);
                }
                RequestRunnable runnnable = new RequestRunnable();
                runnnable.context = mContext;
                runnnable.url = url;
                runnnable.method = MethodEnum.valueOf(method.toUpperCase());
                // The body is the "data" string; when it is absent the value is null and run sets
                // no body.
                runnnable.requestBody = params.getString("data");
                runnnable.callback = callback;
                runnnable.timeout = timeout;
                runnnable.header = header;
                GlobalExecutorService.getInstance().execute(runnnable);
            }else {
                callback.error("-3", "缺少必要参数 url", true);
            }
        } catch (Exception e) {
            JsBridgeLogger.e("RequestPlugin", e.getMessage(), e);
            callback.error("-4", e.getMessage(), true);
        }
        // Returns true even after an error, since the callback has already been told.
        return true;
    }

    /**
     * Fields are filled in by execute before submission and only read in run.
     */
    private class RequestRunnable implements Runnable {
        //external param
        int timeout;
        Map<String,String> header;
        Context context;
        String url;
        MethodEnum method;
        String requestBody;
        JsCallBackContext callback;

        @Override
        public void run() {
            try {
                JsBridgeLogger.d("RequestRunnable", "url："+url);
                //网络请求
                Network network = new DegradableNetwork(context);

                Request request = new RequestImpl(url);
                // Redirects are not followed, so a 3xx response reaches the status check and is
                // reported as "-2".
                request.setFollowRedirects(false);
                request.setConnectTimeout(timeout * 1000);
                request.setReadTimeout(timeout * 1000);
                request.setMethod(method.getMethod());
                if (requestBody != null) {
                    // getBytes encodes with the platform default charset.
                    request.setBodyEntry(new ByteArrayEntry(requestBody.getBytes()));
                }
                if (header != null && header.size() > 0) {
                    request.setHeaders(ANetworkConverter.createRequestHeaders(header));
                }
                request.setCookieEnabled(true);
                Response response = network.syncSend(request, context);
                int statusCode = response.getStatusCode();
                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // gives "-2".
                if (statusCode == 200) {
                    byte[] data = response.getBytedata();
                    // The body is decoded with the platform default charset.
                    String text = new String(data);
                    JsBridgeLogger.d("RequestRunnable", "text："+text);
                    CallBackResult result = new CallBackResult();
                    result.addData("result", text);
                    success(result);
                } else {
                    error("-2", "invalid statusCode: " + response.getStatusCode());
                }
            } catch (Throwable e) {
                JsBridgeLogger.e("RequestRunnable", url, e);
                error("-1", e.getMessage());
            }
        }

        /**
         * Posting to the main looper means the callback runs on the UI thread, whichever executor
         * thread ran the request.
         */
        private void success(CallBackResult callbackResult) {
            final CallBackResult result = callbackResult;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.success(result);
                }
            });
        }

        /**
         * Uses the two-argument callback.error, unlike execute, which passes an extra true.
         */
        private void error(String type, String message) {
            final String errorType = type;
            final String msg = message;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.error(errorType, msg);
                }
            });
        }
    }

}
