/*
 * Wraps an AMap CameraUpdate so it can pass through the CameraUpdate interface. internal() returns
 * it with an unchecked cast to the caller's requested type.
 */
package com.zenvelix.map.internal.amap;

import com.zenvelix.map.api.camera.CameraUpdate;

/**
 * 地图API的相机操作模型
 */
class AMapCameraUpdate implements CameraUpdate {
    private final com.amap.api.maps.CameraUpdate cameraUpdate;

    AMapCameraUpdate(com.amap.api.maps.CameraUpdate cameraUpdate) {
        this.cameraUpdate = cameraUpdate;
    }

    @Override
    public <T> T internal() {
        return (T)cameraUpdate;
    }
}
