// Stand-in for the Triver kit's TRiverUtils: a mini-app link is one that carries a non-empty
// _ariver_appid query parameter.
package com.alibaba.triver.kit.api.utils;

import android.net.Uri;
import android.text.TextUtils;

public class TRiverUtils {
    public static String getAppId(Uri uri) {
        return uri != null && uri.isHierarchical() ? uri.getQueryParameter("_ariver_appid") : null;
    }

    public static boolean isTriverUrl(Uri uri) {
        return !TextUtils.isEmpty(getAppId(uri));
    }
}
