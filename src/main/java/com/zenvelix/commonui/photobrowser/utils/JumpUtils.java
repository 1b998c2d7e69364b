/*
 * Opens pages through the UniApi navigator, either from a CommonuiJumpInfo or from a bare URL. Web
 * and weex URLs go in a Bundle under the "url" key to a fixed page route. jumpWithTripJumpInfo
 * resolves its route with getJumpUrl and opens it with no extras. Each method returns early, or
 * getJumpUrl returns "", when its input is null or empty.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.photobrowser.bean.CommonuiJumpInfo;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class JumpUtils {
    /**
     * jump by url
     * @param context
     * @param info
     * @param bundle
     */
    public static void jumpbyH5Url(Context context, CommonuiJumpInfo info, Bundle bundle) {
        if (info == null || TextUtils.isEmpty(info.getJumpH5Url())) {
            return;
        }

        Bundle b = bundle != null ? bundle : new Bundle();
        jumpbyUrl(context, info.getJumpH5Url(), b);
    }

    public static void jumpbyUrl(Context context, String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Bundle b = bundle != null ? bundle : new Bundle();
        // Writes into the caller's Bundle when one is given, so any "url" entry already in it is
        // replaced.
        b.putString("url", url);
        UniApi.getNavigator().openPage(context, "page://act_webview", b);
    }

    public static void jump2Weex(Context context, String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Bundle b = bundle != null ? bundle : new Bundle();
        b.putString("url", url);
        UniApi.getNavigator().openPage(context, "zenvelix://weex_view", b);
    }

    /**
     * 根据跳转信息打开页面
     *
     * @param context
     * @param info
     */
    public static void jumpWithTripJumpInfo(Context context, CommonuiJumpInfo info) {
        if (info == null) {
            return;
        }
        if (context == null){
            // A null context falls back to StaticContext.context().
            context = StaticContext.context();
        }
        String jumpUrl = getJumpUrl(info);
        if (!TextUtils.isEmpty(jumpUrl)) {
            UniApi.getNavigator().openPage(context, jumpUrl, null);
        }
    }

    /**
     * get page by info
     * @param info
     * @return
     */
    public static String getJumpUrl(CommonuiJumpInfo info) {
        if (info == null) {
            return "";
        }

        String url = "";
        if (info.isJumpNative() && !TextUtils.isEmpty(info.getPageName()) && info.getParams() == null) {
            url = "page://" + info.getPageName();
        } else if (info.isJumpNative() && !TextUtils.isEmpty(info.getPageName()) && info.getParams() != null) {
            url = "page://" + info.getPageName() + "?params=" + JSON.toJSONString(info.getParams());
        } else if (!TextUtils.isEmpty(info.getJumpH5Url())) {
            url = info.getJumpH5Url();
        }
        return url;
    }
}
