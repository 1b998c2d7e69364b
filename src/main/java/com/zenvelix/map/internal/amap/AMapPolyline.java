/*
 * Wraps an AMap SDK polyline on the map behind TripPolyline, passing style, dotted-line and
 * removal calls through to the SDK. Point lists are converted between this library's LatLng and
 * the SDK type. The AMap instance is also kept so that zoomToSpan can move that map's camera to
 * frame the line's current points.
 */
package com.zenvelix.map.internal.amap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.zenvelix.map.api.addon.TripPolyline;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Converter;

import java.util.List;

class AMapPolyline implements TripPolyline {

    private Polyline polyline;
    /**
     * Used only by zoomToSpan, which animates this map's camera to show the line.
     */
    private AMap amap;

    AMapPolyline(Polyline polyline, AMap amap) {
        this.polyline = polyline;
        this.amap = amap;
    }

    @Override
    public int getColor() {
        return polyline.getColor();
    }

    @Override
    public float getWidth() {
        return polyline.getWidth();
    }

    @Override
    public void setColor(int color) {
        polyline.setColor(color);

    }

    @Override
    public void setWidth(float width) {
        polyline.setWidth(width);

    }

    @Override
    public List<LatLng> getPoints() {
        return Converter.fromAMaps(polyline.getPoints());
    }

    @Override
    public void setPoints(List<LatLng> points) {
        polyline.setPoints(Converter.toAMaps(points));
    }

    @Override
    public void remove() {
        polyline.remove();
    }

    @Override
    public void zoomToSpan() {
        List<com.amap.api.maps.model.LatLng> mList = polyline.getPoints();
        // A null or empty point list returns early, since a bounds builder with no points has
        // nothing to frame.
        if (mList == null || mList.size() <= 0) return;

        // Every point of the line is included, so the bounds are the smallest box covering the
        // whole line. For example, points (30,120) and (31,121) give a south-west corner of
        // (30,120) and a north-east corner of (31,121).
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (com.amap.api.maps.model.LatLng latLng : mList) {
            builder.include(latLng);
        }
        final AMap amap = this.amap;
        // The 100 is padding in pixels kept between the bounds and the view's edges, so the end
        // points are not drawn right at the border.
        final CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
        amap.animateCamera(mCameraUpdate);
    }

    @Override
    public boolean isDottedLine() {
        return polyline.isDottedLine();
    }

    @Override
    public void setDottedLine(boolean dottedLine) {
        polyline.setDottedLine(dottedLine);
    }
}
