// Stand-in for the AMap Flutter map plugin's marker option reader
// (com.amap.flutter.map.overlays.marker.MarkerUtil). Keys: "position" [lat, lng], "icon",
// "anchor" [u, v], "alpha", "visible", "zIndex", "rotation", "infoWindow" {"title", "snippet"}.
package com.amap.flutter.map.overlays.marker;

import com.amap.flutter.map.utils.ConvertUtil;

import java.util.List;
import java.util.Map;

public final class MarkerUtil {
    private MarkerUtil() {}

    public static void interpretMarkerOptions(Object o, MarkerController sink) {
        Map<?, ?> data = ConvertUtil.toMap(o);
        if (data == null) {
            return;
        }
        if (data.get("position") != null) {
            sink.setPosition(ConvertUtil.toLatLng(data.get("position")));
        }
        if (data.get("icon") != null) {
            sink.setIcon(ConvertUtil.toBitmapDescriptor(data.get("icon")));
        }
        if (data.get("anchor") != null) {
            List<?> anchor = ConvertUtil.toList(data.get("anchor"));
            sink.setAnchor(ConvertUtil.toFloat(anchor.get(0)), ConvertUtil.toFloat(anchor.get(1)));
        }
        if (data.get("alpha") != null) {
            sink.setAlpha(ConvertUtil.toFloat(data.get("alpha")));
        }
        if (data.get("visible") != null) {
            sink.setVisible(ConvertUtil.toBoolean(data.get("visible")));
        }
        if (data.get("zIndex") != null) {
            sink.setZIndex(ConvertUtil.toFloat(data.get("zIndex")));
        }
        if (data.get("rotation") != null) {
            sink.setRotation(ConvertUtil.toFloat(data.get("rotation")));
        }
        Object infoWindow = data.get("infoWindow");
        if (infoWindow instanceof Map) {
            sink.setTitle(ConvertUtil.toString(((Map<?, ?>) infoWindow).get("title")));
            sink.setSnippet(ConvertUtil.toString(((Map<?, ?>) infoWindow).get("snippet")));
        }
    }
}
