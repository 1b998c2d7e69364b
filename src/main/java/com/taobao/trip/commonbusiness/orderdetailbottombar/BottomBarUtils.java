/*
 * Static helpers behind the bottom bar's actions: one opens the phone dialer with a given number,
 * the other opens a web page through the app router with a URL in its config bundle.
 */
package com.taobao.trip.commonbusiness.orderdetailbottombar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.trip.common.app.router.NavHelper;

import mivevan.android.uniapi.UniApi;

public class BottomBarUtils {

    public static void callPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)){
            return;
        }
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            context.startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().e("UtilsCallPhone", e);
        }
    }

    private static final int REQ_CODE_H5 = 8738;
    public static void jumpH5NoAction(Context context, String url) {
        Bundle config = new Bundle();
        config.putString("url", url);
        // The URL goes into the bundle under "url" unchecked, and the page opens with no animation
        // for this request code.
        NavHelper.openPageForResult(context, "act_webview", config, NavHelper.Anim.none, REQ_CODE_H5);
    }
}
