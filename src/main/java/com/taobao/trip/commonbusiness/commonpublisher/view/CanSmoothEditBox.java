/*
 * Multi-line edit box meant to sit inside a scrolling parent. Once its text exceeds seven lines,
 * each drag event asks the ancestors not to intercept, so the drag scrolls the text inside the
 * box.
 */
package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CanSmoothEditBox extends AppCompatEditText {

    /**
     * Seven lines or fewer: drags are left to the enclosing scroll container.
     */
    private static final int MAX_SHOW_LINE_NUM=7;

    public CanSmoothEditBox(Context context) {
        super(context);
    }

    public CanSmoothEditBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanSmoothEditBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //解决editText和scrollview的滑动冲突
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (getLineCount()>MAX_SHOW_LINE_NUM){
                // The request passes up through every ancestor ViewGroup; Android clears it again
                // at the start of the next gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }

}
