/*
 * Sends one exposure event for a view, keyed by the given spm string, on the "Page_common_publish"
 * page, with the spm and the publisher's current edit type attached as properties.
 */
package com.taobao.trip.commonbusiness.commonpublisher.utils;

import android.view.View;

import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ExposureLoggingUtil {

    public static void exposureLogging(View view,String spm){
        Map<String, String> properties = new HashMap<>(2);
        properties.put("spm", spm);
        properties.put("bizType", ZenvelixPublisherActivity.mEditType);
        // The view argument is not read; only the spm and the static edit type reach the tracker.
        UniApi.getUserTracker().trackExposure(spm, "Page_common_publish", spm, properties);
    }
}
