package com.zenvelix.map.api.camera;

import com.zenvelix.map.api.position.LatLng;
import com.zenvelix.map.api.position.LatLngBounds;

/**
 * Makes camera moves for the map that handed out this factory.
 */
public interface CameraUpdateFactory {
    CameraUpdate newCenter(LatLng latLng, float zoom);

    CameraUpdate newLatLngZoom(LatLng latLng, float zoom);

    CameraUpdate zoomTo(float zoom);

    /**
     * The shift is in screen pixels, not degrees.
     */
    CameraUpdate scrollBy(float xPixel, float yPixel);

    /**
     * The single padding applies to all four sides; the overload below sets each side.
     */
    CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding);

    CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);
}
