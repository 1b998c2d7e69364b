// Stand-in for the AMap map SDK's camera move factory (com.amap.api.maps.CameraUpdateFactory).
// Bounds moves centre the bounds and take the largest zoom at which they fit inside the padding.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, w, h) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return newLatLng(target);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing));
    }

    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate((c, w, h) -> {
            Point center = Projection.toPixels(c.target, c.zoom);
            LatLng target = Projection.fromPixels(center.x + xPixel, center.y + yPixel, c.zoom);
            return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop, final int paddingBottom) {
        return new CameraUpdate((c, w, h) -> {
            int width = Math.max(1, w - paddingLeft - paddingRight);
            int height = Math.max(1, h - paddingTop - paddingBottom);
            float zoom = AMap.MAX_ZOOM;
            while (zoom > AMap.MIN_ZOOM) {
                Point sw = Projection.toPixels(bounds.southwest, zoom);
                Point ne = Projection.toPixels(bounds.northeast, zoom);
                if (Math.abs(ne.x - sw.x) <= width && Math.abs(sw.y - ne.y) <= height) {
                    break;
                }
                zoom -= 0.5f;
            }
            Point sw = Projection.toPixels(bounds.southwest, zoom);
            Point ne = Projection.toPixels(bounds.northeast, zoom);
            // The bounds' centre sits at the centre of the padded area.
            double cx = (sw.x + ne.x) / 2.0 - (paddingLeft - paddingRight) / 2.0;
            double cy = (sw.y + ne.y) / 2.0 - (paddingTop - paddingBottom) / 2.0;
            return new CameraPosition(Projection.fromPixels(cx, cy, zoom), zoom, c.tilt, c.bearing);
        });
    }
}
