// Stand-in for the AMap Flutter map plugin's lines controller
// (com.amap.flutter.map.overlays.polyline.PolylinesController): adds lines from the channel's values.
package com.amap.flutter.map.overlays.polyline;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.flutter.map.utils.ConvertUtil;

import io.flutter.plugin.common.MethodChannel;

public class PolylinesController {
    private final MethodChannel methodChannel;
    private final AMap amap;

    public PolylinesController(MethodChannel methodChannel, AMap amap) {
        this.methodChannel = methodChannel;
        this.amap = amap;
    }

    /** Adds the line described by the map (its "id" is the Dart id); null when there is none. */
    public PolylineController addPolyline(Object polylineObj) {
        if (amap == null || polylineObj == null) {
            return null;
        }
        String dartId = ConvertUtil.toString(ConvertUtil.getKeyValueFromMapObject(polylineObj, "id"));
        Polyline polyline = amap.addPolyline(new PolylineOptions());
        PolylineController controller = new PolylineController(polyline, dartId);
        PolylineUtil.interpretOptions(polylineObj, controller);
        return controller;
    }
}
