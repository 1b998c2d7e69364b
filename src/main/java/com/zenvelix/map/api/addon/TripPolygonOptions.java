package com.zenvelix.map.api.addon;

import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Wrapper;

import java.util.List;

public interface TripPolygonOptions extends Wrapper {
    /**
     * There are three ways to add points: varargs, a single point, or a list.
     */
    TripPolygonOptions add(LatLng... points);

    TripPolygonOptions add(LatLng point);

    TripPolygonOptions addAll(List<LatLng> points);

    TripPolygonOptions fillColor(int color);

    TripPolygonOptions strokeColor(int color);

    int getFillColor();

    int getStrokeColor();

    /**
     * Setters return the options for chaining; the getters read back what was set.
     */
    TripPolygonOptions strokeWidth(float width);

    float getStrokeWidth();

    List<LatLng> getPoints();
}
