package com.taobao.trip.commonbusiness.ui.ocr.common;

import android.hardware.Camera;

/**
 * Told when the camera is open, with the preview size it chose.
 */
public interface IOnCameraSetUpCallBack {
    /**
     * previewSize is the size the camera setup chose. Size frame handling from it.
     */
    void onCameraSetUpCallBack(Camera.Size previewSize);
}
