/*
 * A ViewPager whose touch interception can be switched off. While the flag is true it never claims
 * touch events from its children, so they receive gestures the pager would otherwise take for
 * paging.
 */
package com.taobao.trip.commonui.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class EmotionViewPager extends ViewPager {

    /**
     * True turns interception off; it starts false, so the pager behaves normally until
     * setIntercept(true).
     */
    private boolean intercept_able = false;

    public EmotionViewPager(Context context) {
        super(context);
    }

    public EmotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isIntercept()) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean isIntercept() {
        return intercept_able;
    }

    public void setIntercept(boolean isintercept) {
        intercept_able = isintercept;
    }
}
