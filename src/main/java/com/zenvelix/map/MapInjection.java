package com.zenvelix.map;

import com.zenvelix.map.api.MapProvider;
import com.zenvelix.map.api.event.TripOnMapFailCallback;

/**
 * Supplies the map implementation to the map SDK.
 */
public interface MapInjection {
    /**
     * Implementations decide whether this returns a shared provider or a new one.
     */
    MapProvider mapProvider();

    TripOnMapFailCallback defaultOnMapFailCallback();
}
