// Stand-in for the AMap Flutter map plugin's markers controller
// (com.amap.flutter.map.overlays.marker.MarkersController): adds markers from the channel's values.
package com.amap.flutter.map.overlays.marker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.flutter.map.utils.ConvertUtil;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public class MarkersController {
    private final MethodChannel methodChannel;
    private final AMap amap;
    private final Map<String, MarkerController> controllerMapByDartId = new HashMap<>();

    public MarkersController(MethodChannel methodChannel, AMap amap) {
        this.methodChannel = methodChannel;
        this.amap = amap;
    }

    /** Adds the marker described by the map (its "id" is the Dart id); null when there is none. */
    public MarkerController addMarker(Object markerObj) {
        if (amap == null || markerObj == null) {
            return null;
        }
        String dartId = ConvertUtil.toString(ConvertUtil.getKeyValueFromMapObject(markerObj, "id"));
        Marker marker = amap.addMarker(new MarkerOptions());
        MarkerController controller = new MarkerController(marker, dartId);
        MarkerUtil.interpretMarkerOptions(markerObj, controller);
        if (dartId != null) {
            controllerMapByDartId.put(dartId, controller);
        }
        return controller;
    }
}
