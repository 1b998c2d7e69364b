package com.zenvelix.map.api.event;

/**
 * Told of touch gestures on the map, in screen pixels.
 */
public interface TripMapGestureListener {
    void onDoubleTap(float x, float y);

    void onSingleTap(float x, float y);

    void onFling(float x, float y);

    void onScroll(float x, float y);

    void onLongPress(float x, float y);

    void onDown(float x, float y);

    void onUp(float x, float y);

    /**
     * Takes no position, unlike the touch callbacks above.
     */
    void onMapStable();
}
