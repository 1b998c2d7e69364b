// Stand-in for the AMap Flutter map plugin's marker controller
// (com.amap.flutter.map.overlays.marker.MarkerController): one marker on the map and its Dart id;
// MarkerUtil sets its options from the channel's values.
package com.amap.flutter.map.overlays.marker;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MarkerController {
    private final Marker marker;
    private final String dartMarkerId;

    public MarkerController(Marker marker, String dartMarkerId) {
        this.marker = marker;
        this.dartMarkerId = dartMarkerId;
    }

    public Marker getMarker() {
        return marker;
    }

    public String getMarkerId() {
        return marker.getId();
    }

    public String getDartMarkerID() {
        return dartMarkerId;
    }

    public void setPosition(LatLng position) {
        marker.setPosition(position);
    }

    public void setIcon(BitmapDescriptor icon) {
        marker.setIcon(icon);
    }

    public void setAnchor(float u, float v) {
        marker.setAnchor(u, v);
    }

    public void setAlpha(float alpha) {
        marker.setAlpha(alpha);
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    public void setZIndex(float zIndex) {
        marker.setZIndex(zIndex);
    }

    public void setRotation(float rotation) {
        marker.setRotateAngle(rotation);
    }

    public void setTitle(String title) {
        marker.setTitle(title);
    }

    public void setSnippet(String snippet) {
        marker.setSnippet(snippet);
    }

    public void remove() {
        marker.remove();
    }
}
