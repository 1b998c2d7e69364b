package com.zenvelix.map.api.addon;

import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Wrapper;

public interface TripCircleOptions extends Wrapper {
    /**
     * Each setter returns the options, so calls can be chained.
     */
    TripCircleOptions center(LatLng position);

    TripCircleOptions radius(double radius);

    TripCircleOptions fillColor(int color);

    TripCircleOptions strokeColor(int strokeColor);

    TripCircleOptions strokeWidth(float width);
}
