/*
 * Holds the preview size, recording hint and focus mode that TMARCamera writes into
 * Camera.Parameters when it opens the camera. Focus defaults to continuous video and the hint to
 * off, and each setter returns this so calls can be chained.
 */
package com.tmall.wireless.ar.camera;

import android.hardware.Camera;

/**
 * 对应Camera.Parameters 中的相关属性。
 */
public class CameraConfig {
    public int previewWidth;
    public int previewHeight;
    public boolean recordHint;
    public String focusMode;

    public CameraConfig(int pw, int ph) {
        recordHint = false;
        focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        this.previewWidth = pw;
        this.previewHeight = ph;
    }

    public CameraConfig setFocusMode(String focusMode) {
        this.focusMode = focusMode;
        return this;
    }

    public CameraConfig setRecordHint(boolean recordHint) {
        this.recordHint = recordHint;
        return this;
    }
}
