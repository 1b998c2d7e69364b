// Stand-in for the AMap Flutter map plugin's line controller
// (com.amap.flutter.map.overlays.polyline.PolylineController): one line on the map and its Dart id.
package com.amap.flutter.map.overlays.polyline;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class PolylineController {
    private final Polyline polyline;
    private final String dartId;

    public PolylineController(Polyline polyline, String dartId) {
        this.polyline = polyline;
        this.dartId = dartId;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public String getPolylineId() {
        return polyline.getId();
    }

    public String getDartId() {
        return dartId;
    }

    public void setPoints(List<LatLng> points) {
        polyline.setPoints(points);
    }

    public void setColor(int color) {
        polyline.setColor(color);
    }

    public void setWidth(float width) {
        polyline.setWidth(width);
    }

    public void setVisible(boolean visible) {
        polyline.setVisible(visible);
    }

    public void setDottedLine(boolean dottedLine) {
        polyline.setDottedLine(dottedLine);
    }

    public void remove() {
        polyline.remove();
    }
}
