package com.zenvelix.map.api.addon;

import com.zenvelix.map.api.position.LatLng;

import java.util.List;

/**
 * A line already drawn on the map.
 */
public interface TripPolyline {
    int getColor();

    float getWidth();

    /**
     * These setters change a line already on the map, not its options.
     */
    void setColor(int color);

    void setWidth(float width);

    List<LatLng> getPoints();

    void setPoints(List<LatLng> points);

    /**
     * Removes the line from the map.
     */
    void remove();

    void zoomToSpan();

    boolean isDottedLine();

    void setDottedLine(boolean dottedLine);
}
