/*
 * Builds an AMap SDK PolylineOptions behind TripPolylineOptions. Setters write colour, width and
 * dotted-line settings into the wrapped object and return this for chaining. Points are converted
 * to the SDK type as they are appended, and getters read the same object back, converting points
 * to this library's LatLng. internal() exposes the wrapped SDK object.
 */
package com.zenvelix.map.internal.amap;

import com.amap.api.maps.model.PolylineOptions;
import com.zenvelix.map.api.addon.TripPolylineOptions;
import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Converter;

import java.util.Arrays;
import java.util.List;

class AMapPolylineOptions implements TripPolylineOptions {

    private PolylineOptions options;

    AMapPolylineOptions() {
        options = new PolylineOptions();
    }

    @Override
    public TripPolylineOptions add(LatLng... points) {
        // The varargs array is wrapped as a list so it shares addAll's conversion path. The points
        // are appended in argument order after any already present.
        List<LatLng> tmps = Arrays.asList(points);
        options.addAll(Converter.toAMaps(tmps));

        return this;
    }

    @Override
    public TripPolylineOptions add(LatLng point) {
        options.add(Converter.toAMap(point));
        return this;
    }

    @Override
    public TripPolylineOptions addAll(List<LatLng> points) {
        options.addAll(Converter.toAMaps(points));
        return this;
    }

    @Override
    public TripPolylineOptions color(int color) {
        options.color(color);
        return this;
    }

    @Override
    public TripPolylineOptions width(float width) {
        options.width(width);
        return this;
    }

    @Override
    public int getColor() {
        return options.getColor();
    }

    @Override
    public float getWidth() {
        return options.getWidth();
    }

    @Override
    public List<LatLng> getPoints() {
        return Converter.fromAMaps(options.getPoints());
    }

    @Override
    public int getDottedLineType() {
        return options.getDottedLineType();
    }

    @Override
    public boolean isDottedLine() {
        return options.isDottedLine();
    }

    @Override
    public TripPolylineOptions setDottedLine(boolean isDottedLine) {
        options.setDottedLine(isDottedLine);
        return this;
    }

    /**
     * The type value goes to the SDK as given, with no range check here. Whether the line is
     * dotted at all is a separate flag, set by setDottedLine.
     */
    @Override
    public TripPolylineOptions setDottedLineType(int DottedLineType) {
        options.setDottedLineType(DottedLineType);
        return this;
    }

    /**
     * The cast is unchecked: a caller that asks for anything other than PolylineOptions gets a
     * ClassCastException at the point of use.
     */
    @Override
    public <T> T internal() {
        return (T) options;
    }
}
