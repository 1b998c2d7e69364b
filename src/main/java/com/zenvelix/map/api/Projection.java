package com.zenvelix.map.api;

import android.graphics.Point;

import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Wrapper;

/**
 * Converts between screen pixels and map positions.
 */
public interface Projection extends Wrapper {
    LatLng fromScreenLocation(Point screenPos);

    /**
     * The inverse of fromScreenLocation, up to rounding to whole pixels.
     */
    Point toScreenLocation(LatLng latLng);
}
