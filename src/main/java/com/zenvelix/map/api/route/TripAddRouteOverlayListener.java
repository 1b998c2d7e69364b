package com.zenvelix.map.api.route;

/**
 * Told whether the route search behind addRoute found a route, which is then drawn.
 */
public interface TripAddRouteOverlayListener {
    /**
     * Called instead of onRouteSearchSucceed when no route is found, so nothing is drawn.
     */
    void onRouteSearchFailed(int errorCode);

    /**
     * Keep the overlay to call removeFromMap or zoomToSpan on it later.
     */
    void onRouteSearchSucceed(TripRouteOverlay overlay);
}
