package com.zenvelix.map.api.event;

/**
 * Told when a camera animation finishes or is cancelled.
 */
public interface TripCancelableCallback {
    /**
     * onFinish marks a completed animation; onCancel marks an interrupted one.
     */
    void onFinish();

    void onCancel();
}
