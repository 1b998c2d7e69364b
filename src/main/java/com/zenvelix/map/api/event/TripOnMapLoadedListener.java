package com.zenvelix.map.api.event;

/**
 * Told when the map's style and then the map itself have loaded.
 */
public interface TripOnMapLoadedListener {
    /**
     * onStyleLoaded comes before onMapLoaded.
     */
    void onStyleLoaded();

    void onMapLoaded();
}
