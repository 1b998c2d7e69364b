package com.zenvelix.map.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.map.api.event.TripOnMapFailCallback;
import com.zenvelix.map.api.event.TripOnMapLoadedListener;
import com.zenvelix.map.api.event.TripOnMapReadyCallback;

/**
 * One map implementation: makes the map view, hands out the map, and follows the host's life cycle.
 */
public interface MapProvider {
    /**
     * Asynchronous form: the map comes back through the ready callback, or the fail callback is
     * used when it cannot load.
     */
    void getMap(TripOnMapReadyCallback onMapReadyCallback, TripOnMapFailCallback onMapFailCallback, ViewGroup containerView);

    ZenvelixMap getMap();

    View mapView(Context context);

    /**
     * The host forwards its own life-cycle events to these methods, in matching order.
     */
    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onLowMemory();

    void onDestroy();

    void addOnMapLoadedListener(TripOnMapLoadedListener onMapLoadedListener);
}
