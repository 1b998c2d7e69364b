/*
 * Wraps UniApi's user tracker for exposure and click logging, and each method puts the spm value
 * in the parameter map under the key "spm". Exposures can be tied to a view or reported by hand
 * with a page and control name, while clicks are tied to a view.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class RateUserTrackUtil {

    /**
     * The map key under which every method sends the spm value.
     */
    private static final String SPM = "spm";

    /*
        增加view曝光日志
     */
    public static void exposureLogging(View view, String spm) {
        Map<String, String> params = new HashMap<>(2);
        params.put(SPM, spm);
        UniApi.getUserTracker().trackExposure(spm, view, params);
    }

    /**
     * 手动上报曝光数据
     *
     * @param spm          广告位
     * @param controlName  控件名
     * @param pageName     页面名
     */
    public static void exposureLoggingManual(String spm, String controlName, String pageName) {
        Map<String, String> map = new HashMap(2);
        map.put(SPM, spm);
        // The page name is sent with a "Page_" prefix added here, so callers pass it without one.
        UniApi.getUserTracker().trackExposure(spm, "Page_" + pageName, controlName, map);
    }

    public static void exposureLogging(View view, String spm, Map<String, String> customParams) {
        final Map<String, String> params = new HashMap<>(2);
        params.put(SPM, spm);
        // Custom params are added after spm, so a custom "spm" entry overrides the argument, and a
        // null map makes putAll throw NullPointerException.
        params.putAll(customParams);
        UniApi.getUserTracker().trackExposure(spm, view, params);
    }

    /*
         上报点击
     */
    public static void uploadClick(View view, String controlName, String spm, Map<String, String> customMap) {
        final Map<String, String> params = new HashMap<>(2);
        params.put(SPM, spm);
        // As with exposures, a custom "spm" key replaces the argument inside the map, though spm
        // is still passed on its own as the last argument.
        params.putAll(customMap);
        UniApi.getUserTracker().uploadClickProps(view, controlName, params,spm);
    }

    public static void uploadClick(View view, String controlName, String spm) {
        final Map<String, String> params = new HashMap<>(2);
        params.put(SPM, spm);
        UniApi.getUserTracker().uploadClickProps(view, controlName, params,spm);
    }

}
