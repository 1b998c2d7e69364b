package com.zenvelix.map.api.event;

import com.zenvelix.map.api.ZenvelixMap;

public interface TripOnMapReadyCallback {
    /**
     * Called with the map once it can be used.
     */
    void onMapReady(ZenvelixMap map);
}
