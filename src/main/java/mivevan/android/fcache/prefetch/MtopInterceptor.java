/*
 * Network interceptor that inlines cached script content into JSON responses. A request is handled
 * only when its "f-refer" header is "mtop" and the JSON in its "data" query parameter holds an
 * intercept flag and a slash-separated path. For such a request, the body is buffered until the
 * request finishes. On HTTP 200 the buffered JSON is then walked along the path to an array, and
 * each "js" item gets the text that FCache loads for its URI. The rewritten body is passed to the
 * original callback as one chunk, followed by onFinish. Any other request passes through
 * unchanged.
 */
package mivevan.android.fcache.prefetch;

import android.net.Uri;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.FCacheConfig;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.fcache.log.FLog;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class MtopInterceptor implements Interceptor {
    /**
     * The interceptor is only registered when getInstance first builds this instance, so it has no
     * effect until getInstance is called.
     */
    private static MtopInterceptor mInterceptor;

    private MtopInterceptor() {
        InterceptorManager.addInterceptor(this);
    }

    public static MtopInterceptor getInstance() {
        if (mInterceptor == null) {
            mInterceptor = new MtopInterceptor();
        }
        return mInterceptor;
    }

    /**
     * flag comes from a string parsed as an int, and path is a slash-separated list of JSON keys.
     */
    static class MtopInterceptorParams {
        public int flag;
        public String path;
    }

    @Override
    public Future intercept(final Chain chain) {
        Request request = chain.request();
        Callback callback = chain.callback();
        final MtopInterceptorParams params = isNeedIntercept(request);
        // A missing path or a flag of zero or below leaves the original callback in place, so the
        // response streams through unaltered.
        if (params != null && params.flag > 0 && !TextUtils.isEmpty(params.path)) {
            FLog.d("MtopInterceptor", "url: " + request.getUrlString());
            // Buffer the whole body, then hand the rewritten body to the original callback on finish.
            callback = new Callback() {
                // One buffer per intercepted request, and it holds the full body in memory.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                @Override
                public void onResponseCode(int i, Map<String, List<String>> map) {
                    chain.callback().onResponseCode(i, map);
                }

                @Override
                public void onDataReceiveSize(int i, int i1, ByteArray byteArray) {
                    // Chunks are only buffered here, so the original callback receives no body
                    // data until onFinish.
                    buffer.write(byteArray.getBuffer(), 0, byteArray.getDataLength());
                }

                @Override
                public void onFinish(DefaultFinishEvent event) {
                    // On any other status the buffered body is discarded, and only the finish
                    // event is forwarded.
                    if (event.getHttpCode() == 200) {
                        try {
                            long l = System.currentTimeMillis();
                            // The body is decoded and later re-encoded with the request's content
                            // encoding, so the bytes sent on use the same charset.
                            String resp = buffer.toString(request.getContentEncoding());
                            String r = processResponse(resp, params);
                            FLog.i("intercept.onFinish", "usetime: " + (System.currentTimeMillis() - l));
                            ByteArray bytes = ByteArray.wrap(r.getBytes(request.getContentEncoding()));
                            // The whole rewritten body goes out as a single chunk, with index 0,
                            // before onFinish.
                            chain.callback().onDataReceiveSize(0, bytes.getDataLength(), bytes);
                        } catch (Throwable e) {
                            FLog.e("intercept.onFinish", e.getMessage(), e);
                        }
                    }
                    // Runs on every path, so the original callback always gets its finish event,
                    // after any data.
                    chain.callback().onFinish(event);
                }
            };
        }

        return chain.proceed(request, callback);
    }

    /**
     * Path "data/mods" walks root.get("data").get("mods"). The response is only rewritten when
     * that final node is a JSONArray. Otherwise, or on any exception, resp is returned as
     * received.
     */
    private String processResponse(String resp, MtopInterceptorParams params) {
        try {
            String path = params.path;
            String[] paths = path.split("\\/");
            if (paths == null || paths.length == 0) {
                FLog.e("processResponse", "_fli_mods_intercept_path参数不正确");
                return resp;
            }
            JSONObject jsonObject = JSON.parseObject(resp);
            Object node = jsonObject;
            for (String p : paths) {
                // A non-object step leaves node unchanged and only logs, so the walk continues from
                // the last object reached.
                if (node instanceof JSONObject) {
                    node = ((JSONObject) node).get(p);
                } else {
                    FLog.e("processResponse", "MTOP 拦截定义的数据结构不正确");
                }
            }
            if (node instanceof JSONArray) {
                // A fresh FCache is created for each response and shared by all items in the
                // array.
                FCache cache = FCache.newInstance();
                JSONArray jsonArray = (JSONArray) node;
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    // Only items whose "type" is "js" are loaded; other items are left as they
                    // are.
                    if ("js".equals(item.getString("type"))) {
                        String uri = item.getString("uri");
                        if (uri != null && uri.startsWith("//")) {
                            uri = "https:" + uri;
                        }
                        // Append the marker with '&' when a query already seems present, otherwise
                        // '?': "a.js" becomes "a.js?_fli_mod=true". The "??" of a combo URI is not a
                        // query, so a combo URI takes '&' only when it holds one, as load_combo's URLs do.
                        int index = uri.indexOf("_fli_mod=true");
                        if (index < 0) {
                            boolean query = uri.indexOf("&") > 0 || uri.indexOf("?") >= 0 && uri.indexOf("??") < 0;
                            uri = uri + String.format("%s_fli_mod=true", query ? "&" : "?");
                        }
                        if (!TextUtils.isEmpty(uri)) {
                            FCacheRequest req = new FCacheRequest(uri);
                            // Flag 1 restricts combo loading to local content, and any other
                            // positive flag sets this to false.
                            req.setLoadComboOnlyLocal(params.flag == 1);
                            FCacheResourceResponse response = cache.load(req);
                            // When FCache returns nothing, the item gets no "comboContent" key.
                            if (response != null) {
                                item.put("comboContent", FileUtil.getText(response.getInputStream()));
                            }
                        }
                    }
                }
                // Items were changed in place, so serializing the root captures every inlined
                // "comboContent".
                resp = jsonObject.toJSONString();
            }
        } catch (Throwable e) {
            FLog.e("processResponse", e.getMessage(), e);
        }
        return resp;
    }

    /**
     * Returns null unless the config switch is on, the "f-refer" header equals "mtop", and the
     * "data" query parameter is JSON with a non-empty "_fli_mods_intercept_flag".
     */
    private MtopInterceptorParams isNeedIntercept(Request req) {
        MtopInterceptorParams params = null;
        try {
            if (FCacheConfig.getInstance().mtopInterceptor()) {
                if (req != null && req.getHeaders() != null && "mtop".equals(req.getHeaders().get("f-refer"))) {
                    Uri uri = Uri.parse(req.getUrlString());
                    String data = uri.getQueryParameter("data");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObj = JSON.parseObject(data);
                        String flag = jsonObj.getString("_fli_mods_intercept_flag");
                        if (!TextUtils.isEmpty(flag)) {
                            params = new MtopInterceptorParams();
                            // A non-numeric flag throws after params is created, so params comes
                            // back with flag 0, and intercept's flag > 0 check lets the request
                            // through untouched.
                            params.flag = Integer.parseInt(flag);
                            params.path = jsonObj.getString("_fli_mods_intercept_path");
                        }
                    }
                }
            }
        } catch (Throwable e) {
            FLog.e("isNeedIntercept", e.getMessage(), e);
        }
        return params;
    }
}
