/*
 * Turns a TripJumpInfo or a plain URL into a page route and opens it through the UniApi navigator.
 * getJumpUrl decides the route and jumpWithTripJumpInfo opens it. jumpbyUrl wraps a web address in
 * the webview page.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class JumpUtils {

	public static final String KEY_IMAGE_URL = "thumbnailUrl";

	/**
	 * Opens only the H5 address, ignores any native page, and does nothing when the info or its
	 * address is missing.
	 */
	public static void jumpbyH5Url(Context cxt, TripJumpInfo tripJumpInfo, Bundle extras) {
		if (tripJumpInfo != null && !TextUtils.isEmpty(tripJumpInfo.getJumpH5Url())) {
			if (extras == null) {
				extras = new Bundle();
			}

            jumpbyUrl(cxt,tripJumpInfo.getJumpH5Url(),extras);
		}
	}

    /**
     * Goes through getJumpUrl, so a native page is preferred over the H5 address.
     */
    public static void jumpbyH5Url(Context cxt, TripJumpInfo tripJumpInfo) {
        jumpWithTripJumpInfo(cxt, tripJumpInfo);
    }

    public static void jumpbyUrl(Context cxt, String jumpUrl, Bundle extras) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        if (extras == null) {
            extras = new Bundle();
        }
        // The address goes under the "url" key and overwrites any value the caller put there.
        extras.putString("url", jumpUrl);
        UniApi.getNavigator().openPage(cxt, "page://act_webview", extras);
    }

    public static void jumpWithTripJumpInfo(Context cxt, TripJumpInfo tripJumpInfo) {
        if (tripJumpInfo == null) {
            return;
        }

        if (cxt == null) {
            cxt = StaticContext.context();
        }

        String jumpUrl = getJumpUrl(tripJumpInfo);

        if (!TextUtils.isEmpty(jumpUrl)) {
            UniApi.getNavigator().openPage(cxt, jumpUrl, null);
        }
    }

    public static String getJumpUrl(TripJumpInfo tripJumpInfo) {
        if (tripJumpInfo == null) {
            return "";
        }

        String jumpUrl = "";
        if ((tripJumpInfo.isJumpNative()) && !TextUtils.isEmpty(tripJumpInfo.getPageName()) && tripJumpInfo.getParams() == null) {
            jumpUrl = "page://" + tripJumpInfo.getPageName();
        } else if (tripJumpInfo.isJumpNative() && !TextUtils.isEmpty(tripJumpInfo.getPageName()) && tripJumpInfo.getParams() != null) {
            jumpUrl = "page://" + tripJumpInfo.getPageName() + "?params=" + JSON.toJSONString(tripJumpInfo.getParams());
        } else if (!TextUtils.isEmpty(tripJumpInfo.getJumpH5Url())) {
            jumpUrl = tripJumpInfo.getJumpH5Url();
        }

        return jumpUrl;
    }
}
