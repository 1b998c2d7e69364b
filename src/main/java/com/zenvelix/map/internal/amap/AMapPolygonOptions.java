/*
 * Builds an AMap SDK PolygonOptions behind the TripPolygonOptions interface. Each setter writes
 * into the wrapped options and returns this, so calls can be chained. Points are converted from
 * this library's LatLng to the SDK type as they are added, and the getters read the same SDK
 * object back, converting points the other way. internal() hands out the wrapped SDK object
 * itself.
 */
package com.zenvelix.map.internal.amap;

import com.amap.api.maps.model.PolygonOptions;
import com.zenvelix.map.api.addon.TripPolygonOptions;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Converter;

import java.util.Arrays;
import java.util.List;

class AMapPolygonOptions implements TripPolygonOptions {

    private PolygonOptions options;

    AMapPolygonOptions() {
        options = new PolygonOptions();
    }


    @Override
    public TripPolygonOptions add(LatLng... mapDLngs) {
        // Arrays.asList wraps the varargs array so the batch goes through the same list conversion
        // as addAll. The points are appended in argument order, after any points added earlier.
        List<LatLng> tmps = Arrays.asList(mapDLngs);
        options.addAll(Converter.toAMaps(tmps));
        return this;
    }

    @Override
    public TripPolygonOptions add(LatLng mapDLng) {
        options.add(Converter.toAMap(mapDLng));
        return this;
    }

    @Override
    public TripPolygonOptions addAll(List<LatLng> points) {
        options.addAll(Converter.toAMaps(points));
        return this;
    }

    @Override
    public TripPolygonOptions fillColor(int color) {
        options.fillColor(color);
        return this;
    }

    @Override
    public TripPolygonOptions strokeColor(int color) {
        options.strokeColor(color);
        return this;
    }

    @Override
    public int getFillColor() {
        return options.getFillColor();
    }

    @Override
    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    @Override
    public TripPolygonOptions strokeWidth(float width) {
        options.strokeWidth(width);
        return this;
    }

    @Override
    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    @Override
    public List<LatLng> getPoints() {
        return Converter.fromAMaps(options.getPoints());
    }

    /**
     * The cast is unchecked, and T is inferred from the caller's assignment. Asking for any type
     * other than PolygonOptions throws ClassCastException where the result is used, not here.
     */
    @Override
    public <T> T internal() {
        return (T) options;
    }
}
