/*
 * Wraps an AMap SDK polygon that is already on the map and exposes it through TripPolygon.
 * Colours, stroke width and removal pass straight through to the SDK. Point lists are converted
 * between this library's LatLng and the SDK type by Converter, in both directions.
 */
package com.zenvelix.map.internal.amap;

import com.amap.api.maps.model.Polygon;
import com.zenvelix.map.api.addon.TripPolygon;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Converter;

import java.util.List;

class AMapPolygon implements TripPolygon {

    /**
     * The SDK polygon every call delegates to. It is set once in the constructor and never
     * reassigned, so calls made after remove() still reach the removed SDK object.
     */
    private Polygon polygon;

    AMapPolygon(Polygon polygon) {
        this.polygon = polygon;
    }


    @Override
    public int getFillColor() {
        return polygon.getFillColor();
    }

    @Override
    public int getStrokeColor() {
        return polygon.getStrokeColor();
    }

    @Override
    public void setFillColor(int color) {
        polygon.setFillColor(color);

    }

    @Override
    public void setStrokeColor(int color) {
        polygon.setStrokeColor(color);

    }

    @Override
    public void setPoints(List<LatLng> mTriplatDLngs) {
        // Points are converted to the SDK type before they replace the polygon's whole outline.
        polygon.setPoints(Converter.toAMaps(mTriplatDLngs));
    }

    @Override
    public List<LatLng> getPoints() {
        // Points are converted from the SDK on every read, so each call pays the conversion cost
        // again.
        return Converter.fromAMaps(polygon.getPoints());
    }

    @Override
    public void setStrokeWidth(float width) {
        polygon.setStrokeWidth(width);

    }

    @Override
    public float getStrokeWidth() {
        return polygon.getStrokeWidth();
    }

    @Override
    public void remove() {
        polygon.remove();
    }
}
