package com.zenvelix.map.api.event;

import com.zenvelix.map.api.addon.TripMarker;

/**
 * Returning false lets the map's own click handling run as well.
 */
public interface TripOnMarkerClickListener {
    /** Returns true when the click is handled and the map should do nothing more. */
    boolean onMarkerClick(TripMarker marker);
}
