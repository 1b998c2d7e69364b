/*
 * Static pass-throughs that report a click on a view, with its spmC and spmD values and extra
 * properties, to the user tracker that UniApi returns at the time of each call.
 */
package com.taobao.trip.commonbusiness.commonmap.tracker;

import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class MapSpmHandler {
    public static void uploadClickProps(View v, String spmC, Map<String, String> properties, String spmD) {
        UniApi.getUserTracker().uploadClickProps(v, spmC, properties, spmD);
    }

    public static void uploadClickPropsCD(View v, String spmC, Map<String, String> properties, String spmD, String OverrideSPM) {
        UniApi.getUserTracker().uploadClickPropsWithSpmCD(v, spmC, properties, spmD, OverrideSPM);
    }
}
