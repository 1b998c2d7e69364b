package com.zenvelix.map.api.addon;

/**
 * Handle to a circle drawn on the map.
 */
public interface TripCircle {
}
