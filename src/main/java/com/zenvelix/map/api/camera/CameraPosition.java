package com.zenvelix.map.api.camera;

import com.zenvelix.map.api.position.LatLng;

/**
 * Where the camera looks: its target, zoom level, tilt and bearing in degrees.
 */
public class CameraPosition {
    public final double bearing;
    public final LatLng target;
    public final double tilt;
    public final double zoom;

    /**
     * Argument order is bearing, target, tilt, zoom, with target second, not first.
     */
    public CameraPosition(double bearing, LatLng target, double tilt, double zoom) {
        this.bearing = bearing;
        this.target = target;
        this.tilt = tilt;
        this.zoom = zoom;
    }
}
