/*
 * Tells a single tap from a double tap: it counts clicks and judges the count when the first
 * delayed check fires, 200 ms after the first click of a burst.
 */
package com.taobao.trip.multimedia.shortvideo.page.util;

import android.os.Handler;
import android.view.View;

/**
 * 双击Listener
 */
public class DoubleClickListener implements View.OnClickListener{

    private static final int SINGLE_CLICK = 1;
    private static final int DOUBLE_CLICK = 2;
    private static final int TIMEOUT_MILLIS = 200;

    private int mClickCount = 0;
    private final Handler mHandler;
    private final DoubleClickCallBack mClickCallBack;


    public DoubleClickListener(DoubleClickCallBack clickCallBack){
        this.mClickCallBack = clickCallBack;
        mHandler = new Handler();
    }

    public interface DoubleClickCallBack{
        void onSingleClick(View view);
        void onDoubleClick(View view);
    }

    @Override
    public void onClick(final View v) {

        mClickCount++;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Clicks at 0 and 150 ms: the check posted by the first fires at 200 ms with count
                // 2 and reports a double tap, then clears the later check. Three quick clicks
                // report nothing.
                if (mClickCount == SINGLE_CLICK){
                    //单击回调
                    mClickCallBack.onSingleClick(v);
                } else if (mClickCount == DOUBLE_CLICK){
                    //双击回调
                    mClickCallBack.onDoubleClick(v);
                }
                mHandler.removeCallbacksAndMessages(null);
                mClickCount = 0;
            }
        }, TIMEOUT_MILLIS);
    }
}
