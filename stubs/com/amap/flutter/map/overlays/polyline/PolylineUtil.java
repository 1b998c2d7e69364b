// Stand-in for the AMap Flutter map plugin's line option reader
// (com.amap.flutter.map.overlays.polyline.PolylineUtil). Keys: "points" [[lat, lng], ...],
// "color" (ARGB int), "width", "visible", "dashLineType" (non-zero for a dotted line).
package com.amap.flutter.map.overlays.polyline;

import com.amap.flutter.map.utils.ConvertUtil;

import java.util.Map;

public final class PolylineUtil {
    private PolylineUtil() {}

    public static void interpretOptions(Object o, PolylineController sink) {
        Map<?, ?> data = ConvertUtil.toMap(o);
        if (data == null || sink == null) {
            return;
        }
        if (data.get("points") != null) {
            sink.setPoints(ConvertUtil.toPoints(data.get("points")));
        }
        if (data.get("color") != null) {
            sink.setColor(ConvertUtil.toInt(data.get("color")));
        }
        if (data.get("width") != null) {
            sink.setWidth(ConvertUtil.toFloat(data.get("width")));
        }
        if (data.get("visible") != null) {
            sink.setVisible(ConvertUtil.toBoolean(data.get("visible")));
        }
        if (data.get("dashLineType") != null) {
            sink.setDottedLine(ConvertUtil.toInt(data.get("dashLineType")) != 0);
        }
    }
}
