package com.taobao.trip.fliggydinamicx.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import mivevan.android.uniapi.UniApi;

/**
 * Opens a page by URL after tracking the click that opened it.
 */
public class FliggyOpenPageHelper {

    public static void openPageWithUT(View view, Context context, String url, String trackName, String spm,
                                      Map<String, String> trackArgs) {
        // The click is tracked only with a non-empty spm; null args go out as an empty map.
        if (!TextUtils.isEmpty(spm)) {
            Map<String, String> properties = trackArgs != null ? trackArgs : new HashMap<String, String>();
            UniApi.getUserTracker().uploadClickProps(view, trackName, properties, spm);
        }
        // Navigation does not depend on tracking: a missing context or url skips only this step.
        if (context != null && !TextUtils.isEmpty(url)) {
            UniApi.getNavigator().openPage(context, url, null);
        }
    }
}
