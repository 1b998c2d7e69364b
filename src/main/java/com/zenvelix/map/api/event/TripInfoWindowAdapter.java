package com.zenvelix.map.api.event;

import android.view.View;

import com.zenvelix.map.api.addon.TripMarker;

/**
 * Makes the view shown above a selected marker.
 */
public interface TripInfoWindowAdapter {
    /**
     * Called with the marker the info view is for.
     */
    View getInfoWindow(TripMarker marker);
}
