package com.taobao.trip.commonbusiness.ui.ocr.common;

/**
 * Told whether the camera permission was granted.
 */
public interface IPermissionGrantCallBack {
    /**
     * Success carries nothing. Failure carries the message to show.
     */
    void onPermissionGrantSuccess();

    void onPermissionGrantFailed(String errorMsg);
}
