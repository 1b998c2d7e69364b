package com.taobao.trip.fliggydinamicx.utils;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mivevan.android.uniapi.UniApi;

/**
 * Reports a view's exposure with its track arguments.
 */
public class ExposureUtils {

    public static void exposure(String spm, View view, JSONObject trackArgs) {
        // Without an spm or a view nothing is reported.
        if (spm == null || view == null) {
            return;
        }
        Map<String, String> properties = new HashMap<>();
        if (trackArgs != null) {
            for (String key : trackArgs.keySet()) {
                // Each value is sent as fastjson's string form of it.
                properties.put(key, trackArgs.getString(key));
            }
        }
        UniApi.getUserTracker().trackExposure(spm, view, properties);
    }
}
