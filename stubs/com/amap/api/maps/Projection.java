// Stand-in for the AMap map SDK's projection (com.amap.api.maps.Projection): Web Mercator with
// 256-pixel tiles, centred on the camera target in the middle of the map view.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        Point center = toPixels(camera.target, camera.zoom);
        return fromPixels(center.x + point.x - map.viewWidth() / 2.0, center.y + point.y - map.viewHeight() / 2.0, camera.zoom);
    }

    /**
     * Bearing and tilt are ignored here, unlike the AMap SDK, which projects through the rotated,
     * tilted camera.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        Point center = toPixels(camera.target, camera.zoom);
        Point p = toPixels(latLng, camera.zoom);
        return new Point(p.x - center.x + map.viewWidth() / 2, p.y - center.y + map.viewHeight() / 2);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static Point toPixels(LatLng latLng, float zoom) {
        double size = worldSize(zoom);
        double x = (latLng.longitude + 180) / 360 * size;
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latLng.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    static LatLng fromPixels(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }
}
