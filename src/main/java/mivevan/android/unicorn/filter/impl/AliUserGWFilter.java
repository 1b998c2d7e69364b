/*
 * Answers web view requests for a mobile gateway page locally, as a JSONP script. doFilter matches
 * the URL, and loadAliUserGWBussiness splits its query into data, callback, operationType and
 * token. It then adds device and session fields, signs them through getAliUserGWSign and posts
 * everything synchronously through postUrl to the same path. The reply body is wrapped as
 * callback(body) and returned as an application/json response. Any failure gives null.
 */
package mivevan.android.unicorn.filter.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.Network;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

public class AliUserGWFilter implements RequestFilter {
    /**
     * Callback names must start with a letter, underscore or dollar sign, followed by those
     * characters, digits or dots, so "app.cb_1" passes and "cb(1)" does not.
     */
    private static final Pattern CALLBACK_NAME_PATTERN = Pattern.compile("^[a-zA-Z_$][0-9a-zA-Z_$.]*$");

    @Override
    public WebResourceResponse doFilter(IWebView view, WebResourceRequest request, FilterChain filterChain) {
        Uri uri = request.getUrl();
        // A matching request is answered here and never reaches later filters, even when loading
        // yields null.
        if (isAliUserGW(uri.toString())) {
            return loadAliUserGW(view.getContext(), uri.toString());
        }
        return filterChain.doFilter(view, request, filterChain);
}

    private boolean isAliUserGW(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The URL must be http or https with a host starting with mobilegw. The characters before
        // the gateway domain may not include a slash, query, fragment, at sign or backslash, which
        // keeps the match inside the host. The path must be /mgw.htm followed by a query, a
        // fragment or the end.
        Pattern pattern = Pattern.compile("^https?://mobilegw[^/?#@\\\\]*\\.alipay\\.com/mgw\\.htm(\\?|#|$)", Pattern.CASE_INSENSITIVE);
        boolean result = pattern.matcher(url).find();
        return result;
    }

    private WebResourceResponse loadAliUserGW(Context context, String uri) {
        // A null stream from the business load becomes a null response rather than an empty one.
        InputStream inputStream = loadAliUserGWBussiness(context, uri);
        if (inputStream != null) {
            return new WebResourceResponse("application/json", "UTF-8", inputStream);
        } else {
            return null;
        }
    }

    private InputStream loadAliUserGWBussiness(Context context, String uri) {
        try {
            // url: https://mobilegw.alipay.com/mgw.htm?data={}&quot;;callback=YYDiXaUtePkQmdZp&quot;;operationType=mmtest.testPost

            String reqUrl = null;
            String queryUrl = "";
            // The check is indexOf > 0, so a URL without a query leaves both parts empty and the
            // parameter map has no data, callback or operationType.
            if (uri.indexOf("?") > 0) {
                reqUrl = uri.substring(0, uri.indexOf("?"));
                queryUrl = uri.substring(uri.indexOf("?") + 1);
            } else {
                reqUrl = "";
                queryUrl = "";
            }
            HashMap<String, String> queryMap = H5Utils.getUrlParams(queryUrl);
            String requestData = URLDecoder.decode(queryMap.get("data"));
            String callBack = queryMap.get("callback");
            // A callback that fails the pattern aborts with null. A missing callback passes this
            // check.
            if (callBack != null && !CALLBACK_NAME_PATTERN.matcher(callBack).matches()) {
                return null;
            }
            String operationType = queryMap.get("operationType");
            String token = "";
            // token is empty unless the query carries it, and the same value goes into both the
            // signature input and the post.
            if (queryMap.containsKey("token")) {
                token = queryMap.get("token");
            }
            String did = Build.MODEL;
            String imei = PhoneInfo.getImei(context);
            String imsi = PhoneInfo.getImsi(context);
            // The millisecond timestamp is posted as t and is also part of the signature input, so
            // both use this one value.
            String t = String.valueOf(System.currentTimeMillis()); // 时间戳
            String sid = "";
            // sid stays empty when no user is logged in.
            if (UniApi.getLogin().hasLogin()) {
                sid = UniApi.getLogin().getSid();
            }
            // The signature input is a fixed-order concatenation: the lowercase MD5 of the product
            // id, the operation type, version "1.0", the device model, IMEI and IMSI, the
            // lowercase MD5 of the request data, then the timestamp, sid and token. The posted
            // fields below carry the same values.
            String signData = SignWorker.md5Signature("laiwangsecurity").toLowerCase() + operationType + "1.0" + did
                    + imei + imsi + SignWorker.md5Signature(requestData).toLowerCase() + t + sid + token;
            // signData contains the session id and token, so only its length is logged
            LogHelper.d("loadAliUserGWBussiness", "AliUserGW input length:" + signData.length());
            // sign is null when the security component is unavailable.
            String sign = getAliUserGWSign(context,
                    "laiwangsecurity", signData);
            LogHelper.d("loadAliUserGWBussiness", "AliUserGW sign:" + sign);

            // These become the form parameters of the POST, beside the signature.
            ArrayList<Param> postData = new ArrayList<Param>();
            postData.add(new StringParam("operationType", operationType));
            postData.add(new StringParam("v", "1.0"));
            postData.add(new StringParam("productId", "laiwangsecurity"));
            postData.add(new StringParam("did", did));
            postData.add(new StringParam("t", t));
            postData.add(new StringParam("sid", sid));
            postData.add(new StringParam("token", token));
            postData.add(new StringParam("imei", imei));
            postData.add(new StringParam("imsi", imsi));
            postData.add(new StringParam("sign", sign));
            postData.add(new StringParam("requestData", requestData));

            // ret is null on a non-200 status or a network error.
            String ret = postUrl(context, reqUrl, postData);
            LogHelper.d("loadAliUserGWBussiness", "AliUserGW postUrl:" + ret);
            // If ret is null, String.format gives "callback(null)". A missing callback gives the
            // literal "null(...)".
            String result = String.format("%s(%s)", callBack, ret);
            return new ByteArrayInputStream(result.getBytes("UTF-8"));
        } catch (Exception e) {
            LogHelper.e("loadAliUserGWBussiness", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Sends a blocking POST on the calling thread. It returns the body on HTTP 200, and null on
     * any other status or on an exception.
     */
    private String postUrl(Context context, String url, ArrayList<Param> postParam) {
        try {
            Network mNetworkImpl = new DegradableNetwork(context);

            // The connect timeout is 16000 ms and the read timeout is 8000 ms. Redirects are
            // followed.
            Request mRequest = new RequestImpl(url);
            ((RequestImpl) mRequest).setFollowRedirects(true);
            ((RequestImpl) mRequest).setConnectTimeout(16000);
            ((RequestImpl) mRequest).setReadTimeout(8000);
            ((RequestImpl) mRequest).setCharset("UTF-8");

            // requestHeaderMap is never filled here, so the header branch below is skipped.
            Map<String, String> requestHeaderMap = new HashMap<>();// 这里添加需要用户传入的header

            mRequest.setMethod(MethodEnum.POST.getMethod());
            mRequest.setParams(postParam);

            ByteArrayEntry byteArrayEntry = new ByteArrayEntry(
                    new byte[2048]);
            mRequest.setBodyEntry(byteArrayEntry);
            // 提示2：这里按自身业务需求添加需要用户传入的header
            if (requestHeaderMap.size() > 0)
                mRequest.setHeaders(ANetworkConverter
                        .createRequestHeaders(requestHeaderMap));
            // 提示：这里可以按自身需求设置接口级别的cookie存储开关，
            // 如将此值设置为false，则全局CookieManager将不会读取和存储此接口cookie
            mRequest.setCookieEnabled(false);
            // syncSend blocks until the response or the timeouts above.
            Response response = mNetworkImpl.syncSend(mRequest, context);
            int statusCode = response.getStatusCode();//可以获取网络的结果
            if (statusCode == HttpURLConnection.HTTP_OK) {
                byte[] bytedata = response.getBytedata();
                // new String(bytes) decodes with the platform default charset, not the UTF-8 set
                // on the request.
                return new String(bytedata);
            }
        } catch (Exception e) {
            LogHelper.e("postUrl", e.getMessage(), e);
        }

        return null;
    }

    /**
     * Asks the security-guard signature component to sign data under the given app key. It returns
     * null when the component is not available.
     */
    private String getAliUserGWSign(Context context, String key, String data) {
        ISecureSignatureComponent comp = SecurityGuardManager.getInstance(context).getSecureSignatureComp();
        if (comp != null) {
            SecurityGuardParamContext sgp = new SecurityGuardParamContext();
            sgp.appKey = key;
            sgp.requestType = 0;
            sgp.paramMap.put("INPUT", data);

            String signature = comp.signRequest(sgp);
            return signature;
        }
        return null;
    }
}
