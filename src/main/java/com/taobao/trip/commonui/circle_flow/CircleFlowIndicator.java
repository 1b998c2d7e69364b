package com.taobao.trip.commonui.circle_flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one a page, the current page's dot filled in a stronger colour.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewFlow mViewFlow;
    private int mCurrent;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3dp. Each dot takes 4 radii (12dp) of width, leaving one radius of space
        // on each side.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mActivePaint.setColor(Color.WHITE);
        mInactivePaint.setColor(0x88888888);
    }

    @Override
    public void setViewFlow(ViewFlow viewFlow) {
        mViewFlow = viewFlow;
        // viewFlow must not be null. The indicator starts on its current page.
        mCurrent = viewFlow.getSelectedItemPosition();
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(int position) {
        mCurrent = position;
        invalidate();
    }

    private int count() {
        return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
    }

    /** The dot that is shown as current. */
    public int getCurrentDot() {
        int n = count();
        // A page index of a repeating adapter maps onto a dot: with 4 dots, page 9 is dot 1. With
        // no pages, -1 fills no dot.
        return n == 0 ? -1 : mCurrent % n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        // At density 2 the radius is 6px, so 3 dots need 72px of width plus padding.
        int w = (int) (n * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        // Centres the row of dots within the content width.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - n * 4 * mRadius) / 2f;
        float cy = getPaddingTop() + mRadius;
        int current = getCurrentDot();
        for (int i = 0; i < n; i++) {
            // Dot i is centred at left + 2r + 4r·i.
            canvas.drawCircle(left + 2 * mRadius + i * 4 * mRadius, cy, mRadius, i == current ? mActivePaint : mInactivePaint);
        }
    }
}
