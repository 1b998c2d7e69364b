/*
 * Turns a JavaScript "call_service" request into a FusionMessage, adjusts it for the network
 * service and sends it on the FusionBus, then passes the result back to the page. execute drives
 * the chain parseURL, redirectService, doService, in that order. parseURL builds the message from
 * a URL, using getScheme, getPath, packUrl and handleParams. The callback made in doService turns
 * the response into a string, reports to the track adapter when one is set, and may launch an APK
 * install after a "download_apk" call.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

@JsApiMetaData(method = "call_service", securityLevel = 1)
public class DoServicePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        try {
            // A null or empty "url" makes parseURL return null, so the next call throws and lands
            // in the catch below.
            FusionMessage fusionMessage = parseURL(params.getString("url"));
            JSONObject headers = params.getJSONObject("headers");
            // Must run after parsing, since it reads the service and actor parsed from the URL,
            // and before sending, since it rewrites them.
            redirectService(fusionMessage, headers);
            doService(fusionMessage, callback);
        }catch (Throwable e){
            callback.error("-1", e.getMessage(), true);
        }
        return true;
    }

    /**
     * Puts the bridge callback and request parameters on the message, then sends it; the response
     * later comes back to onFinish or onFailed.
     */
    public void doService(FusionMessage fusionMessage, final JsCallBackContext callback){
        FusionCallBack fusionCallBack = new FusionCallBack() {
            String callBackData = null;
            // Set when the callback object is made, just before sending, so the tracked duration
            // covers the whole round trip.
            long startTime = System.currentTimeMillis();

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // The track adapter is optional, so every use checks it for null first.
                if(mWebView.getTrackAdapter() != null){
                    mWebView.getTrackAdapter().onRecvMtop();
                }
                // A String response is passed through as is, an Intent goes through the bridge
                // utility, null becomes "", and any other object is serialized with fastjson.
                Object data = fusionMessage.getResponseData();
                if (data instanceof String) {
                    callBackData = (String) data;
                }else if (data instanceof Intent) {
                    callBackData = JsBridgeUtils.parseIntent2JsonString((Intent) data);
                }else {
                    if (data == null) {
                        callBackData = "";
                    } else {
                        callBackData = JSON.toJSONString(data);
                    }
                }
                // The page gets its result before any install is started below.
                callback.success(callBackData);
                if("download_apk".equals(fusionMessage.getActor())){
                    // A missing flag gives String.valueOf(null), which is "null" and parses to
                    // false, so auto install happens only when the parameter is true or "true".
                    boolean is_auto_install = Boolean.parseBoolean(String.valueOf(fusionMessage.getParam("is_auto_install")));
                    String apkPath = (String) fusionMessage.getParam("apk_path");
                    if(is_auto_install){
                        Intent install = new Intent();
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.setAction(Intent.ACTION_VIEW);
                        // From Android N on, the APK is passed as a content URI with a read grant;
                        // older versions use a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            install.setDataAndType(FileProvider.getUriForFile(mContext, "com.taobao.trip.fileprovider", new File(apkPath)),"application/vnd.android.package-archive");
                        } else {
                            install.setDataAndType(Uri.fromFile(new File(apkPath)),"application/vnd.android.package-archive");
                        }
                        mContext.startActivity(install);
                    }
                }
                if(mWebView.getTrackAdapter() != null){
                    mWebView.getTrackAdapter().addMtop(fusionMessage, startTime, true);
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                Object data = fusionMessage.getResponseData();
                if (data instanceof String) {
                    callBackData = (String) data;
                }else if (data instanceof Intent) {
                    callBackData = JsBridgeUtils.parseIntent2JsonString((Intent) data);
                }else {
                    if (data == null) {
                        callBackData = "";
                    } else {
                        callBackData = JSON.toJSONString(data);
                    }
                }
                // When the service sent no body, a JSON error is built instead, e.g.
                // {"errorCode":"404","errorMsg":"..."}, with errorDesc added only when it is not
                // empty.
                if(TextUtils.isEmpty(callBackData)){
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("errorCode", "" + fusionMessage.getErrorCode());
                    errorObj.put("errorMsg", fusionMessage.getErrorMsg());
                    if(!TextUtils.isEmpty(fusionMessage.getErrorDesp())){
                        errorObj.put("errorDesc", fusionMessage.getErrorDesp());
                    }
                    callBackData = errorObj.toJSONString();
                }
                callback.error(callBackData);
                // Recorded with false, where onFinish records true, so the tracker can tell
                // failures apart.
                if(mWebView.getTrackAdapter() != null){
                    mWebView.getTrackAdapter().addMtop(fusionMessage, startTime, false);
                }
            }
        };
        // Each parameter set below must be in place before sendMessage, because the bus reads the
        // message once it is sent.
        fusionMessage.setSupportJson(false);
        // Copies the snake_case "set_cache" value under the "setCache" key; the original key stays
        // in place.
        if(fusionMessage.containParam("set_cache")){
            fusionMessage.setParam("setCache", fusionMessage.getParam("set_cache"));
        }
        fusionMessage.setParam("x-ua", mWebView.getUserAgentString());
        fusionMessage.setFusionCallBack(fusionCallBack);
        FusionBus.getInstance(mContext).sendMessage(fusionMessage);
    }

    /**
     * Maps the "biz" service to "networkService" and then normalizes the network parameters;
     * services other than these two pass through unchanged.
     */
    protected void redirectService(FusionMessage fusionMessage, JSONObject headers){
        if("biz".equals(fusionMessage.getService())){
            fusionMessage.setService("networkService");
        }
        if ("networkService".equals(fusionMessage.getService())){
            Map params = fusionMessage.getParams();
            if(params.containsKey("type")){
                Object type = params.get("type");
                // JSONP types become their JSON forms, so "jsonp" becomes "json" and
                // "originaljsonp" becomes "originaljson".
                if((type instanceof String) && "originaljsonp".equals(type)){
                    fusionMessage.setParam("type", "originaljson");
                }
                if((type instanceof String) && "jsonp".equals(type)){
                    fusionMessage.setParam("type", "json");
                }
            }
            String action = fusionMessage.getActor();
            // Only the two signed actors get a request method, a referer and merged headers.
            if("mtop_normal_sign".equals(action) || "mtop_ecode_sign".equals(action)){
                if(params.containsKey("method")){
                    fusionMessage.setParam("reqMethod", params.get("method").toString());
                }
                // The referer is the web view's current URL. Its query is stripped unless
                // remove_referer_query is "false" or the URL is on the utility's black list, which
                // overrides the flag.
                String url = mWebView.getUrl();
                Object objmRQ = params.get("remove_referer_query");
                boolean mRQ;
                if(objmRQ != null) {
                    mRQ = Boolean.parseBoolean(objmRQ.toString());
                } else {
                    mRQ = true;
                }
                if(JsBridgeUtils.isRemoveRefererQueryBlackUrl(url)) {
                    mRQ = false;
                }
                if(mRQ) {
                    url = JsBridgeUtils.getUrlWithoutQuery(url);
                }
                fusionMessage.setParam("referer", url);
                if(headers != null){
                    // putAll lets the headers sent by the page replace headers already in the URL
                    // parameters that share a key.
                    if(fusionMessage.containParam("headers")){
                        JSONObject mergedHeaders = JSON.parseObject(fusionMessage.getParam("headers").toString());
                        mergedHeaders.putAll(headers);
                        fusionMessage.setParam("headers", mergedHeaders);
                    }else {
                        fusionMessage.setParam("headers", headers);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty URL or for a params value that is not valid JSON. http(s) URLs and
     * protocol-relative URLs are first wrapped into a page URL, so they always parse as the Page
     * scheme.
     */
    public static FusionMessage parseURL(String URL) {
        if (TextUtils.isEmpty(URL))
            return null;
        if (URL.startsWith("//")) {
            URL = "https:" + URL;
        }
        FusionMessage ret = new FusionMessage();
        String page_vt_url = packUrl(URL);
        if (page_vt_url != null) {
            URL = page_vt_url;
        }
        FusionMessage.SCHEME scheme = getScheme(URL);
        String paramsString = null;
        String queryType = null;
        JSONObject paramJsonObject = null;
        String actor = "";
        String service = "";
        String path = getPath(URL);
        int index = URL.indexOf("?");
        if (index > 0) {
            String query = URL.substring(index + 1);
            if (query != null) {
                try {
                    String[] kvs = query.split("&");
                    if (kvs.length > 0) {
                        for (int i = 0; i < kvs.length; i++) {
                            // A pair is matched when it contains "params" or "callback" anywhere,
                            // and the value is taken after the key's fixed length; "params=%7B%7D"
                            // gives "%7B%7D", which decodes to "{}".
                            if (kvs[i].contains("params")) {
                                paramsString = kvs[i].substring("params=".length());
                            } else if (kvs[i].contains("callback")) {
                                queryType = kvs[i].substring("callback=".length());
                            }
                        }
                    }
                    // Decoding errors are only logged; the JSON parse that follows decides whether
                    // the URL is rejected.
                    paramsString = URLDecoder.decode(paramsString, "UTF-8");
                    if (!android.text.TextUtils.isEmpty(queryType)) {
                        queryType = URLDecoder.decode(queryType, "UTF-8");
                    }
                } catch (Exception e) {
                    Log.w("", e);
                }
                try {
                    paramJsonObject = JSON.parseObject(paramsString);
                } catch (Exception e) {
                    return null;
                }

            }
        }
        ret.setScheme(scheme);
        if (path != null) {
            // "biz/mtop_normal_sign" gives service "biz" and actor "mtop_normal_sign"; a path with
            // any other number of segments is used whole as both actor and service.
            String[] pathSplits = path.split("/");
            if (pathSplits.length == 2) {
                service = pathSplits[0];
                actor = pathSplits[1];
            } else {
                actor = path;
                service = actor;
            }
        }

        if (scheme == FusionMessage.SCHEME.Page) {
            ret.setService(service);
            ret.setCallback(queryType);
            handleParams(ret, paramJsonObject, true);
            // A page_name parameter, when present, overrides the actor taken from the path.
            final String pageName = (String) ret.getParam("page_name");
            if (pageName != null) {
                ret.setActor(pageName);
            } else
                ret.setActor(actor);

        } else if (scheme == FusionMessage.SCHEME.Native) {
            if (path != null) {
                boolean allowData = true;
                // For the two signed biz actors, "data" is kept as an ordinary parameter instead
                // of replacing the whole parameter set.
                if ("biz".equals(service)) {
                    if ("mtop_ecode_sign".equals(actor) || "mtop_normal_sign".equals(actor)) {
                        allowData = false;
                    }

                }
                ret.setService(service);
                ret.setActor(actor);
                handleParams(ret, paramJsonObject, allowData);
            }
        } else if (scheme == FusionMessage.SCHEME.Bridge){
            ret.setActor(path);
            handleParams(ret, paramJsonObject, true);
        }
        return ret;
    }

    /**
     * Copies each JSON key to a message parameter. When allowed, a "data" object is handed to
     * setParams as a JSON string; a "data" value that is not an object is then dropped.
     */
    private static void handleParams(FusionMessage ret, JSONObject paramJsonObject, boolean allowData) {
        if (paramJsonObject != null) {
            for(String key: paramJsonObject.keySet()){
                final Object value = paramJsonObject.get(key);
                if ("data".equals(key) && allowData) {
                    JSONObject jsonObject = paramJsonObject.getJSONObject(key);
                    if (jsonObject != null)
                        ret.setParams(jsonObject.toJSONString());
                } else {
                    ret.setParam(key, value);
                }
            }
        }
    }

    /**
     * Returns null for anything that is not http or https, and parseURL then keeps the URL as it
     * is.
     */
    public static String packUrl(String url) {
        if (url == null)
            return null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            StringBuilder sb = new StringBuilder();
            sb.append("page://act_webview");
            String lastParams = "{}";
            StringBuilder jsonBuilder = new StringBuilder();
            // The URL is put into the JSON text without escaping before the whole string is
            // URL-encoded.
            jsonBuilder.append("{").append("\"url\":").append("\"").append(url).append("\"").append("}");
            String urlJson = jsonBuilder.toString();
            try {
                lastParams = URLEncoder.encode(urlJson, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.w("", e);
            }
            sb.append("?params=").append(lastParams);
            return sb.toString();
        }
        return null;
    }

    /**
     * The prefix check decides the scheme; "bridge" is matched without a colon, and any other
     * prefix gives Unknow.
     */
    public static FusionMessage.SCHEME getScheme(String originURL) {
        if (originURL != null) {
            if (originURL.startsWith("page:")) {
                return FusionMessage.SCHEME.Page;
            } else if (originURL.startsWith("native:")) {
                return FusionMessage.SCHEME.Native;
            }else if (originURL.startsWith("bridge")) {
                return FusionMessage.SCHEME.Bridge;
            }
        }
        return FusionMessage.SCHEME.Unknow;

    }

    public static String getPath(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String[] split = uri.split("[?]");// 将URI分为两段
        String[] schemeParts;

        if (split.length > 0) {// 只取前半段
            schemeParts = split[0].split("://");
            if (schemeParts.length > 1) {
                return schemeParts[1];
            }
        }
        return null;
    }
}
