package com.zenvelix.map.api.event;

import com.zenvelix.map.api.addon.TripMarker;

public interface TripOnInfoWindowClickListener {
    /**
     * Receives the marker whose info view was clicked.
     */
    void onInfoWindowClick(TripMarker marker);
}
