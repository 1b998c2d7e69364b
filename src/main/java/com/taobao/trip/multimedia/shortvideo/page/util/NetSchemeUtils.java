package com.taobao.trip.multimedia.shortvideo.page.util;

import android.text.TextUtils;

import com.taobao.trip.common.util.Utils;

public class NetSchemeUtils {

    private static final String PREFIX = "//";

    public static String addHttpSchemeIfNecessary(String url) {
        if (!TextUtils.isEmpty(url) && !Utils.isStandardScheme(url)) {
            if (url.startsWith(PREFIX)) { // scheme-relative url
                return "https:" + url;
            }
        }
        return url;
    }
}
