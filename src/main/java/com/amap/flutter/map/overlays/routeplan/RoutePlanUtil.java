/*
 * Parses a raw route plan map from Flutter, hands each part that is present to a
 * RoutePlanOptionSink, and returns the plan's Dart id.
 */
package com.amap.flutter.map.overlays.routeplan;

import android.text.TextUtils;
import android.util.Log;

import com.amap.flutter.map.utils.ConvertUtil;

import java.util.Map;

class RoutePlanUtil {
    private static final String CLASS_NAME = "RoutePlanUtil";



    /**
     * Keys are read in the order points, car, fullTraceLine, passedTraceLine. Absent or null
     * entries are skipped, so an update changes only what it carries. The id is returned even when
     * null or empty, after a warning; a non-string id throws ClassCastException at the cast.
     */
    static String interpretOptions(Object rawRoutePlanObj, RoutePlanOptionSink optionSink) {
        Map<?, ?> data = ConvertUtil.toMap(rawRoutePlanObj);
        //解析points
        Object pointsObject = data.get("points");
        if (pointsObject != null) {
            optionSink.setPoints(ConvertUtil.toPoints(pointsObject));
        }
        // 解析car
        Object carObject = data.get("car");
        if (carObject != null) {
            optionSink.setCar(carObject);
        }
        // 解析fullTraceLine
        Object fullTraceLineObject = data.get("fullTraceLine");
        if (fullTraceLineObject != null) {
            optionSink.setFullTraceLine(fullTraceLineObject);
        }
        // 解析passedTraceLine
        Object passedTraceLineObject = data.get("passedTraceLine");
        if (passedTraceLineObject != null) {
            optionSink.setPassedTraceLine(passedTraceLineObject);
        }

        String dartMarkerId = (String) data.get("id");
        if (TextUtils.isEmpty(dartMarkerId)) {
            Log.w(CLASS_NAME, "没有传入正确的dart层ID, 请确认对应的key值是否正确！！！");
        }
        return dartMarkerId;
    }

}
