/*
 * Builds share links. Two methods put a type and page fields into a fastjson object and hand its
 * JSON text to ShareUtils.convertShareUrl, returning "" if anything throws. The third wraps a URL
 * as an encoded action parameter of ROUTE_URL. A single instance is created lazily by getInstance.
 */
package com.taobao.trip.share.ui.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.uniapi.UniApi;

import java.net.URLEncoder;

/**
 * 通用分享功能帮助类
 *
 */
public class CommonShareHelper {

    public static final String ROUTE_URL = "https://market.m.taobao.com/app/trip/h5-router/alitrip.html";

    private static CommonShareHelper mInstance = null;

    private static String TAG = "CommonShareHelper";

    private CommonShareHelper() {

    }

    public static CommonShareHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CommonShareHelper();
        }
        return mInstance;
    }

    /**
     * 生成唤端或下载的短链接
     *
     * @param actionUri 唤端链接地址
     * @param className
     * @return
     */
    public String getWakeupAndDownloadUrl(String actionUri, String className) {
        try {
            JSONObject object = new JSONObject();
            // The type field selects wake-up-with-download; the page goes under page_name and
            // className under params.
            object.put("type", "wakeup_and_download");
            object.put("page_name", actionUri);
            object.put("params", className);
            return ShareUtils.convertShareUrl(object.toJSONString());
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return "";
    }

    /**
     * 生成唤端的短链接
     *
     * @param route 路由地址
     * @param actionUri
     * @param className
     * @return
     */
    public String getOnlyWakeupUrl(String route, String actionUri, String className) {
        try {
            JSONObject object = new JSONObject();
            // Same shape as the download variant, plus the route under url.
            object.put("type", "only_wakeup");
            object.put("url", route);
            object.put("page_name", actionUri);
            object.put("params", className);
            return ShareUtils.convertShareUrl(object.toJSONString());
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return "";
    }

    /**
     * 仅唤端-生成本地路由action(兼容旧的url4go传递) 生成方式如下：
     * “https://market.m.taobao.com/app/trip/h5-router/alitrip.html?action=zenvelix://bb.flight.ac
     * .taobao.com/pages/isearch%3FuseCache%3DYES&onlysb=1”
     *
     * @param url
     * @return
     */
    public String getOnlyWakeupAction(String url) {
        try {
            return String.format("%s?action=%s&onlysb=1", ROUTE_URL, URLEncoder.encode(url));
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }
        // On any exception the unwrapped input URL is returned unchanged.
        return url;
    }
}
