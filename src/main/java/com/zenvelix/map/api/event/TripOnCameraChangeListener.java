package com.zenvelix.map.api.event;

import com.zenvelix.map.api.camera.CameraPosition;

public interface TripOnCameraChangeListener {
    /**
     * Called during a camera move; the Finish callback is called at its end.
     */
    void onCameraChange(CameraPosition cameraPosition);

    void onCameraChangeFinish(CameraPosition cameraPosition);
}
