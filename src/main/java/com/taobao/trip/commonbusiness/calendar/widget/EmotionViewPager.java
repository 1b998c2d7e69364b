/*
 * A ViewPager whose touch handling can be switched off. While the flag set by setIntercept is
 * true, both touch methods return false without calling the base class, so the pager neither pages
 * nor takes gestures from its children.
 */
package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class EmotionViewPager extends ViewPager {
    /**
     * Defaults to false, so the pager behaves like a plain ViewPager until setIntercept(true).
     */
    private boolean intercept_able = false;
    public EmotionViewPager(Context context) {
        super(context);
    }

    public EmotionViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isIntercept()) {
            return false;
        } else {

            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isIntercept()) {
            return false;
        } else {

            return  super.onTouchEvent(ev);
        }
    }

    public boolean isIntercept() {
        return intercept_able;
    }

    public void setIntercept(boolean intercept_able) {
        this.intercept_able = intercept_able;
    }
}
