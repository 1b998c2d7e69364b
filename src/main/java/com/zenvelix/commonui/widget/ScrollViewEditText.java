/*
 * Lets an EditText scroll its own text inside a scrolling parent by deciding when the parent may
 * intercept touches. onMeasure computes the scroll range. dispatchTouchEvent resets per-gesture
 * flags on ACTION_DOWN. onTouchEvent blocks the parent until a release condition is met.
 * onScrollChanged marks that the text scrolled and releases the parent at either edge.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;

/**
 * 可在滚动容器中自身滚动的EditText：内容滚动到边缘，
 * 或竖直滑动超过阈值而内容未滚动时，把触摸事件交还给父容器
 */
public class ScrollViewEditText extends EditText {
    private int maxMoveRange;
    private int scaledTouchSlop;
    private float lastTouchY = 0f;
    private boolean isMoveToEdge = false;
    private boolean editScrolled = false; //内容是否发生过滚动

    public ScrollViewEditText(Context context) {
        super(context);
        init();
    }

    public ScrollViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollViewEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        scaledTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingTop = getTotalPaddingTop(), paddingBottom = getTotalPaddingBottom();
        // Farthest vertical scroll of the text: laid-out text height plus total vertical padding
        // minus the measured height, e.g. 600 + 20 + 20 - 200 = 440; it is zero or negative when
        // the text fits.
        maxMoveRange = getLayout().getHeight() + paddingTop + paddingBottom - getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts fresh, so an edge reached or a scroll made in the previous touch
            // does not affect this one.
            lastTouchY = 0;
            editScrolled = false;
            isMoveToEdge = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (!isMoveToEdge){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (lastTouchY == 0) {
                // A value of 0 means unset, so the first MOVE becomes the anchor and the slop is
                // measured from there rather than from the DOWN point.
                lastTouchY = event.getRawY();
            }
            //判断是否是在竖直方向移动
            if (Math.abs(lastTouchY - event.getRawY()) > scaledTouchSlop && !editScrolled) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return result;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        editScrolled = true;
        // Reaching the top (t == 0) or the bottom of the range hands the rest of the gesture to
        // the parent, and isMoveToEdge stops onTouchEvent from blocking it again.
        if (t == maxMoveRange || t == 0) {
            //移动到边缘
            isMoveToEdge = true;
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
}
