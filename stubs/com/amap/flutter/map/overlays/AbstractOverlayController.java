// Stand-in for the AMap Flutter map plugin's overlay controller base
// (com.amap.flutter.map.overlays.AbstractOverlayController): holds the channel, the map, its view,
// and the overlays by their Dart id.
package com.amap.flutter.map.overlays;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.flutter.map.MyMethodCallHandler;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public abstract class AbstractOverlayController<T> implements MyMethodCallHandler {
    protected final MethodChannel methodChannel;
    protected final AMap amap;
    protected final TextureMapView mapView;
    protected final Map<String, T> controllerMapByDartId = new HashMap<>();

    public AbstractOverlayController(MethodChannel methodChannel, AMap amap, TextureMapView mapView) {
        this.methodChannel = methodChannel;
        this.amap = amap;
        this.mapView = mapView;
    }
}
