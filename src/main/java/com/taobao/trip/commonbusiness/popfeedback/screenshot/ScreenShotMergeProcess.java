/*
 * Handles views that need separate capture: find them, render them into one container-sized
 * bitmap, then merge that bitmap with the screenshot.
 */
package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public interface ScreenShotMergeProcess {
    List<View> getSpecialViews(Activity activity);
    Bitmap convertSpecialViews2Bitmap(List<View> views, int width, int height);
    Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap);
}
