package com.zenvelix.map.api.addon;

import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Wrapper;

import java.util.List;

public interface TripPolylineOptions extends Wrapper {
    /**
     * Points can be added as varargs, one at a time, or as a list.
     */
    TripPolylineOptions add(LatLng... points);

    TripPolylineOptions add(LatLng point);

    TripPolylineOptions addAll(List<LatLng> points);

    TripPolylineOptions color(int color);

    TripPolylineOptions width(float width);

    int getColor();

    float getWidth();

    List<LatLng> getPoints();

    int getDottedLineType();

    boolean isDottedLine();

    /**
     * Both dotted-line setters return the options, so calls can be chained.
     */
    TripPolylineOptions setDottedLine(boolean isDottedLine);

    TripPolylineOptions setDottedLineType(int dottedLineType);
}
