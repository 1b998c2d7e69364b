package com.zenvelix.map.internal.amap;

import com.amap.api.maps.model.Circle;
import com.zenvelix.map.api.addon.TripCircle;

/**
 * Handle to a circle drawn on an AMap.
 */
class AMapCircle implements TripCircle {
    /**
     * The drawn AMap circle this handle wraps, fixed at construction.
     */
    private final Circle circle;

    AMapCircle(Circle circle) {
        this.circle = circle;
    }
}
