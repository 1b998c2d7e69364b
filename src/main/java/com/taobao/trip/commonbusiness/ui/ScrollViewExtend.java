/*
 * A ScrollView that leaves mostly horizontal drags to its children and reports each scroll change
 * to one optional listener. Per-axis travel accumulates from ACTION_DOWN through each ACTION_MOVE,
 * and interception is declined once horizontal travel exceeds vertical.
 */
package com.taobao.trip.commonbusiness.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ScrollViewExtend scrollView,
                             int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Per-axis travel totals since the last ACTION_DOWN, plus the previous pointer position; all
     * are reset on each down.
     */
    private float xDistance, yDistance, xLast, yLast;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Absolute deltas are summed, so jitter counts too: x moves of +5 then -5 add 10.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // mostly horizontal movement: leave the event to the children
                if(xDistance > yDistance){
                    return false;
                }
        }

        // Downs, ties and mostly vertical moves fall through to ScrollView's own decision.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // A null listener simply skips the callback.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
