package com.zenvelix.map.api.event;

import com.zenvelix.map.api.position.LatLng;

public interface TripOnMapClickListener {
    /**
     * The position is in degrees, as a map position, not pixels.
     */
    void onMapClick(LatLng latLng);
}
