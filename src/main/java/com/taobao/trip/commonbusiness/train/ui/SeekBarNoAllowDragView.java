package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that only shows progress: the user cannot drag it, OccupyProgressView sets the value.
 */
public class SeekBarNoAllowDragView extends SeekBar {

    public SeekBarNoAllowDragView(Context context) {
        super(context);
    }

    public SeekBarNoAllowDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarNoAllowDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false takes no touch, so dragging or tapping never moves the thumb. Progress set
     * from code still shows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
