/*
 * Reports a screenshot attempt: a bitmap on success, nothing on failure.
 */
package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.graphics.Bitmap;

public interface ScreenShotListener {
    void onSuccess(Bitmap bitmap);
    void onFailed();
}
