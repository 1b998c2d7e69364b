package com.zenvelix.map.api.event;

/**
 * Listener for clicks on route lines; the map implementation reports none yet.
 */
public interface TripOnPolylineClickListener {
}
