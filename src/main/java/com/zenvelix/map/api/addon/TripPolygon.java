/*
 * Handle to a drawn polygon with readable and writable points, fill and stroke settings, and
 * removal; unlike the marker, it does not extend Wrapper.
 */
package com.zenvelix.map.api.addon;

import com.zenvelix.map.api.position.LatLng;

import java.util.List;

public interface TripPolygon
{
    List<LatLng> getPoints();

    void setFillColor(int color);

    int getFillColor();

    void setPoints(List<LatLng> points);

    void setStrokeColor(int color);

    void setStrokeWidth(float width);

    int getStrokeColor();

    float getStrokeWidth();

    void remove();
}
