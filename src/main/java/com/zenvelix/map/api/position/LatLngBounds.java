package com.zenvelix.map.api.position;

import com.zenvelix.map.internal.Wrapper;

/**
 * A rectangle of map positions.
 */
public interface LatLngBounds extends Wrapper {
    /**
     * Bounds passed to the AMap camera factory must wrap an AMap LatLngBounds, because it reads
     * internal() as one.
     */
    double getLatNorth();

    double getLatSouth();

    double getLonEast();

    double getLonWest();

    LatLng getSouthWest();

    LatLng getNorthEast();

    LatLng getSouthEast();

    LatLng getNorthWest();

    LatLngBounds include(LatLng position);

    boolean contains(LatLng position);

    boolean contains(LatLngBounds latLngBounds);

    boolean intersect(LatLngBounds latLngBounds);

    interface Builder {
        Builder include(LatLng position);

        LatLngBounds build();
    }
}
