/*
 * Turns a finished horizontal touch gesture into a page change on a CommbizOcrDesView. A down
 * event records the x position, and an up, cancel or outside event compares the new x against it.
 */
package com.taobao.trip.commonbusiness.ui.ocr.helper;

import android.view.MotionEvent;

import com.taobao.trip.commonbusiness.ui.ocr.view.CommbizOcrDesView;

public class OcrScanSwipeHelper {

    /**
     * Static, so one down position is shared by every caller and only one gesture is tracked at a
     * time.
     */
    private static float mDownX;
    private static final int MIN_SWIPE_DIS = 50;

    public static void onTouch(MotionEvent event, CommbizOcrDesView view) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                break;
            // A move of more than 50 px pages in that direction. For example, down at 100 and up
            // at 170 goes to the previous page, while up at 80 does nothing.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // 右滑上一页
                if (event.getX() - mDownX > MIN_SWIPE_DIS) {
                    view.smoothPre();
                } else if (mDownX - event.getX() > MIN_SWIPE_DIS) {
                    view.smoothNext();
                }
                break;
        }
    }

}
