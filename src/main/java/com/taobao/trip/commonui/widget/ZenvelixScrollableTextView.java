/*
 * Keeps the parent from intercepting touches while the text scrolls itself, and hands the gesture
 * back in two cases: a move passes the touch slop before the text has scrolled, or the text scroll
 * lands exactly on its top or bottom. The per-gesture flags are reset on each ACTION_DOWN in
 * dispatchTouchEvent and set by onTouchEvent and onScrollChanged.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * @desp 支持滚动的文字，在scrollView中嵌套时，滑动超过阈值且自身未滚动或已滚动到顶底时将事件交给父容器
 */
public class ZenvelixScrollableTextView extends AppCompatTextView {
    private float lastTouchY = 0;
    private int maxMoveRange;
    private boolean isMoveToEdge = false;
    private boolean editScrolled = false;
    private int scaledTouchSlop;

    public ZenvelixScrollableTextView(Context context) {
        super(context);
        init();
    }

    public ZenvelixScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZenvelixScrollableTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int padding = getTotalPaddingTop() + getTotalPaddingBottom();
        // Largest scroll offset: text layout height plus padding minus view height; text 600,
        // padding 20 and view 300 give 320. When the text fits, it is zero or less.
        maxMoveRange = getLayout().getHeight() + padding - getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts without an anchor, without scroll and without having hit an
            // edge.
            lastTouchY = 0;
            editScrolled = false;
            isMoveToEdge = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        if (!isMoveToEdge) {
            // Until an edge is hit, each event asks the parent again not to intercept.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Zero marks an unset anchor, so the first move event's raw Y becomes the reference
            // for the slop check.
            if (lastTouchY == 0) {
                lastTouchY = event.getRawY();
            }
            if (Math.abs(lastTouchY - event.getRawY()) > scaledTouchSlop && !editScrolled) {//确保是垂直滑动后，不让textview自己滚动
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return ret;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        editScrolled = true;
        // Only an exact match to 0 or maxMoveRange counts as an edge; the parent may then
        // intercept for the rest of the gesture.
        if (t == maxMoveRange || t == 0) {//达到顶底，不让textview自己滚动
            isMoveToEdge = true;
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
}
