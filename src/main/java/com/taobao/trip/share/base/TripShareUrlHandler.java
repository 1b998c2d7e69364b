/*
 * Builds the URL placed in a share. A fluent Builder collects an H5 URL, a native page URL and a
 * map of tracking parameters, then merges those parameters into each URL. Unless told to share the
 * H5 URL alone, it turns them into a middle-page router URL via CommonShareHelper. H5 URLs get the
 * parameters as ordinary query pairs, while native URLs get them merged into the JSON held in
 * their params query value. The helpers log their own errors and return null for inputs they
 * reject, so Builder results may be null or empty.
 */
package com.taobao.trip.share.base;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.ui.utils.CommonShareHelper;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionProtocolManager;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 组装分享Url,包括h5和路由
 */
public class TripShareUrlHandler {
    private static final String TAG = "TripShareUrlHandler";

    /**
     * 拼接可以中间页唤回的url
     */
    private static String getRouterUrl(String shareH5Url, String shareNativeUrl) {

        // The native URL is parsed only to pull out its page actor and its params as a JSON
        // string; a URL that doesn't parse leaves both null. The H5 branch wins when both URLs are
        // present, the download branch needs a page name, and with neither the result is an empty
        // string.
        String pageName = null;//native路由的Actor
        String params = null;//native路由的参数
        FusionMessage fusionMessage = null;

        if (!TextUtils.isEmpty(shareNativeUrl)) {
            fusionMessage = FusionProtocolManager.parseURL(shareNativeUrl);
            if (null != fusionMessage) {
                pageName = fusionMessage.getActor();
                params = fusionMessage.getParamsForJsonString();
            }
        }
        String routerUrl = "";
        if (!TextUtils.isEmpty(shareH5Url)) {
            routerUrl = CommonShareHelper.getInstance().getOnlyWakeupUrl(shareH5Url, pageName, params);
        } else if (!TextUtils.isEmpty(pageName)) {
            routerUrl = CommonShareHelper.getInstance().getWakeupAndDownloadUrl(pageName, params);
        }
        return routerUrl;
    }


    /**
     * Only the H5 URL enters this result; the native URL and its page name are not used.
     */
    private static String getRouterUrlOnlyWakeupAction(String shareH5Url) {
        return CommonShareHelper.getInstance().getOnlyWakeupAction(shareH5Url);
    }

    /**
     * 给H5-url追加参数
     */
    private static String appendParameterToH5Url(String url, Map<String, String> addParams) {
        // Returns null for an empty URL or one that, after trimming, doesn't start with "http".
        // With no parameters it returns the URL untouched and untrimmed. Entries with an empty key
        // or value are skipped. appendQueryParameter adds rather than replaces, so a key already
        // in the URL appears twice. On an exception the trimmed input is returned as is.
        try {
            if (TextUtils.isEmpty(url)) return null;
            if (addParams == null || addParams.size() == 0) return url;

            url = url.trim();
            if (!url.startsWith("http")) {
                return null;
            }
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return null;
            }

            Uri.Builder builder = uri.buildUpon();
            if (builder != null) {
                for (String key : addParams.keySet()) {
                    String value = addParams.get(key);
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    builder.appendQueryParameter(key, value);
                }
                url = builder.toString();
            } else {
                return null;
            }
        } catch (Throwable t) {
            UniApi.getLogger().e("TripShareRouterUrlHandler", t);
        }
        return url;
    }


    /**
     * 给Native-url追加参数
     */
    private static String appendParameterToNativeUrl(String url, Map<String, String> addParams) {
        // Returns null for an empty URL or one that doesn't start with "page"; an exception during
        // merging is logged and the trimmed input is returned unchanged.
        try {
            if (TextUtils.isEmpty(url)) return null;
            if (addParams == null || addParams.size() == 0) return url;

            url = url.trim();
            if (!url.startsWith("page")) {
                return null;
            }
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return null;
            }

            String paramsJsonStr = uri.getQueryParameter("params");//拿到params里的参数
            JSONObject paramsObj = null;
            if (!TextUtils.isEmpty(paramsJsonStr)) {
                paramsObj = JSON.parseObject(paramsJsonStr);
            } else {
                paramsObj = new JSONObject();
            }
            // putAll overwrites keys already in the existing JSON, so the builder's tracking
            // values win; for example, params {"shareId":"a"} merged with shareId=b becomes
            // {"shareId":"b"}.
            paramsObj.putAll(addParams);

            String params = paramsObj.toJSONString();

            Uri.Builder builder = Uri.parse(url).buildUpon();
            // The query is rebuilt from scratch so the params value can be swapped in place while
            // other pairs keep their order. getQueryParameterNames collapses repeated keys and
            // getQueryParameter yields the first value, so each repeated key ends up as one pair.
            builder.clearQuery();

            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (null == queryParameterNames || queryParameterNames.size() == 0) {
                builder.appendQueryParameter("params", params);
            } else {
                for (String key : queryParameterNames) {
                    if (TextUtils.equals(key, "params")) {
                        builder.appendQueryParameter(key, params);
                    } else {
                        builder.appendQueryParameter(key, uri.getQueryParameter(key));
                    }
                }
                if (!queryParameterNames.contains("params")) {
                    builder.appendQueryParameter("params", params);
                }
            }

            url = builder.toString();
        } catch (Throwable t) {
            UniApi.getLogger().e("TripShareUrlHandler", t);
        }
        return url;
    }

    /**
     * The parameter setters ignore null or empty values, so such a call leaves an earlier value in
     * place. A single map feeds both outputs, so every parameter goes onto the H5 URL and the
     * native URL alike.
     */
    public static class Builder {
        /**
         * H5-url, 将追加通用参数后的url作为分享target
         */
        private String h5Url;
        /**
         * Router-url,pageName和params都应该在url中带出, 将追加通用参数后的url作为分享target
         */
        private String nativeUrl;

        Map<String, String> urlParams = new HashMap<>();
        /**
         * By default the router URL is built from both URLs, and the H5 URL alone is not used as
         * the share URL.
         */
        private boolean mRouterUrlNeedAppendH5Url = true;
        private boolean mShareUrlJustH5Url = false;

        public Builder() {
            // Seeded in the constructor, so this entry is present even when no setter runs.
            urlParams.put("fsharettid", "fliggysharesend.0000");
        }

        public Builder h5Url(String shareUrl) {
            this.h5Url = shareUrl;
            return this;
        }

        public Builder nativeUrl(String nativeUrl) {
            this.nativeUrl = nativeUrl;
            return this;
        }

        /**
         * 分享样式
         */
        public Builder popStyle(String popStyle) {
            if (!TextUtils.isEmpty(popStyle)) {
                urlParams.put("popStyle", popStyle);
            }
            return this;
        }

        /**
         * 分享track
         */
        public Builder trackName(String trackName) {
            if (!TextUtils.isEmpty(trackName)) {
                urlParams.put("shareId", trackName);
            }
            return this;
        }

        public Builder shareSpm(String spm) {
            if (!TextUtils.isEmpty(spm)) {
                urlParams.put("shareSpm", spm);
            }
            return this;
        }

        public Builder contentId(String contentId) {
            if (!TextUtils.isEmpty(contentId)) {
                urlParams.put("shareContentId", contentId);
            }
            return this;
        }

        public Builder password(String password) {
            if (!TextUtils.isEmpty(password)) {
                urlParams.put("__password", password);
            }
            return this;
        }

        /**
         * 传入的nativeUrl是否需要将h5-url拼接进去？
         * 默认拼接
         */
        public Builder routerUrlNeedAppendH5Url(boolean needAppendH5) {
            this.mRouterUrlNeedAppendH5Url = needAppendH5;
            return this;
        }

        /**
         * 是否只分享H5Url,默认false
         */
        public Builder shareUrlJustH5Url(boolean justH5) {
            this.mShareUrlJustH5Url = justH5;
            return this;
        }

        /**
         * 1.nativeUrl不为空 -> 自己拼接nativeUrl中间页url + h5url = 最终ShareUrl
         * 2.nativeUrl为空,h5Url不为空 -> 自己拼接中间页h5Url + h5url = 最终ShareUrl
         */
        public String toShareUrl() {
            // The H5 URL is computed first in both router branches because the router URL embeds
            // it. Any Exception falls back to the raw h5Url without parameters, which is null when
            // only a native URL was set.
            try {
                if (mShareUrlJustH5Url) {
                    return toShareH5Url();
                } else {
                    String shareH5UrlString = toShareH5Url();
                    return mRouterUrlNeedAppendH5Url ? getRouterUrl(shareH5UrlString, toShareNativeUrl()) : getRouterUrlOnlyWakeupAction(shareH5UrlString);
                }
            } catch (Exception e) {
                UniApi.getLogger().w(TAG, e);
                return h5Url;
            }
        }

        /**
         * 与 {@link #toShareUrl()} 类似,直接生成 final native-url
         */
        public String toShareNativeUrl() {
            // The append helper catches its own errors, so this returns whatever it yields,
            // including null for a URL that doesn't start with "page"; the fallback below runs
            // only if an error escapes it.
            try {
                return TripShareUrlHandler.appendParameterToNativeUrl(nativeUrl, urlParams);
            } catch (Throwable t) {
                UniApi.getLogger().w(TAG, t);
            }
            return nativeUrl;
        }

        /**
         * 与 {@link #toShareUrl()} 类似,直接生成 final h5-url
         */
        public String toShareH5Url() {
            try {
                return TripShareUrlHandler.appendParameterToH5Url(h5Url, urlParams);
            } catch (Throwable t) {
                UniApi.getLogger().w(TAG, t);
            }
            return h5Url;
        }
    }

}
