/*
 * Sends an exposure event for the given spm to the shared user tracker on the common publish page,
 * with the spm and the publisher activity's static edit type as properties.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.utils;

import android.view.View;

import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CustomizationExposureLoggingUtil {
    public static void exposureLogging(View view, String spm){
        Map<String,String> uploadProps = new HashMap<>(2);
        uploadProps.put("spm",spm);
        uploadProps.put("bizType", ZenvelixPublisherActivity.mEditType);
        UniApi.getUserTracker().trackExposure(spm, "Page_common_publish_tp", spm, uploadProps);
    }
}
