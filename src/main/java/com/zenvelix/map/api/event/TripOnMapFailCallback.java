package com.zenvelix.map.api.event;

/**
 * Handed to the map provider with the ready callback, for a map that cannot be loaded.
 */
public interface TripOnMapFailCallback {
}
