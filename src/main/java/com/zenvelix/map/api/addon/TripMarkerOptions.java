package com.zenvelix.map.api.addon;

import android.graphics.Bitmap;

import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.internal.Wrapper;

/**
 * What a marker is made from; the map makes one with newMarkerOptions().
 */
public interface TripMarkerOptions extends Wrapper {
    TripMarkerOptions position(LatLng position);

    /**
     * Setters return the options, so calls can be chained.
     */
    TripMarkerOptions anchor(float u, float v);

    TripMarkerOptions title(String title);

    TripMarkerOptions icon(Bitmap bitmap);

    TripMarkerOptions snippet(String snippet);

    LatLng getPosition();

    String getTitle();

    Bitmap getIcon();

    String getSnippet();

    float getZIndex();

    /**
     * Unlike the other setters, this returns nothing, so it ends a chain of calls.
     */
    void zIndex(float zIndex);

    TripMarkerOptions rotateAngle(float rotateAngle);

    float getRotateAngle();
}
