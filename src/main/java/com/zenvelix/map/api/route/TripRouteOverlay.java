package com.zenvelix.map.api.route;

/**
 * A route drawn on the map.
 */
public interface TripRouteOverlay {
    void addToMap();

    void zoomToSpan();

    /**
     * For RouteOverlay this removes the line and both end markers together.
     */
    void removeFromMap();
}
