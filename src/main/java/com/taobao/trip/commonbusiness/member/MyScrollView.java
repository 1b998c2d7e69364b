package com.taobao.trip.commonbusiness.member;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that moves two other scroll views with it, so the layered pages of the member
 * screen scroll together.
 */
public class MyScrollView extends ScrollView {
    private ScrollView mFirst;
    private ScrollView mSecond;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Either follower may be null, and a null follower is skipped.
     */
    public void setAnotherSV(ScrollView first, ScrollView second) {
        mFirst = first;
        mSecond = second;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFirst != null) {
            // Followers get the absolute offset, not a delta; ScrollView.scrollTo clamps, so a
            // shorter follower stops at its own end.
            mFirst.scrollTo(l, t);
        }
        if (mSecond != null) {
            mSecond.scrollTo(l, t);
        }
    }
}
