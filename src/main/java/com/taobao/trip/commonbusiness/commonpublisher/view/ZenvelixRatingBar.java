package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars showing a rating (halves drawn as part-filled stars); a touch sets the rating to
 * the touched star and tells the listener.
 */
public class ZenvelixRatingBar extends View {
    private static final int FILLED_COLOR = Color.parseColor("#FFC900");
    private static final int EMPTY_COLOR = Color.parseColor("#E0E3E8");

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private int mStarCount = 5;
    private float mStar;
    private OnRatingChangeListener mListener;

    public ZenvelixRatingBar(Context context) {
        this(context, null);
    }

    public ZenvelixRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setStarCount(int starCount) {
        // At least one star, so the cell width in onTouchEvent and onDraw never divides by zero.
        mStarCount = Math.max(1, starCount);
        requestLayout();
        invalidate();
    }

    public void setStar(float star) {
        float old = mStar;
        // Clamped to 0..star count, so 7 with five stars becomes 5. Fractions are kept and drawn
        // as part-filled stars.
        mStar = Math.max(0, Math.min(star, mStarCount));
        invalidate();
        // a change from code (the publisher's main score sets its sub scores) is reported as a touch is
        if (mStar != old && mListener != null) {
            mListener.onRatingChange(mStar);
        }
    }

    public float getStar() {
        return mStar;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star asks for a 20 dp square: five stars at density 2 ask for 200 x 40 px, unless
        // the parent's spec decides otherwise.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * mStarCount, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or non-clickable bar leaves the event to View and keeps its rating.
        if (!isEnabled() || !isClickable()) {
            return super.onTouchEvent(event);
        }
        // Both move and up set the rating, so a drag along the row follows the finger; a down
        // alone changes nothing.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            float cell = getWidth() / (float) mStarCount;
            // ceil maps a touch to the star under it: width 200, five stars and x 90 give a cell
            // of 40 and star 3. A touch at or left of the row's start clamps to 1, so a touch
            // never sets 0.
            float star = cell <= 0 ? 0 : (float) Math.ceil(event.getX() / cell);
            star = Math.max(1, Math.min(star, mStarCount));
            if (star != mStar) {
                setStar(star);
            }
        }
        // Returning true for every action, down included, keeps the move and up events of the
        // gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) mStarCount;
        // 90% of half the smaller of cell width and height, which leaves a gap between
        // neighbouring stars.
        float radius = Math.min(cell, getHeight()) / 2f * 0.9f;
        for (int i = 0; i < mStarCount; i++) {
            float cx = cell * i + cell / 2f;
            float cy = getHeight() / 2f;
            buildStar(cx, cy, radius);
            mPaint.setColor(EMPTY_COLOR);
            canvas.drawPath(mStarPath, mPaint);
            // The share of star i to fill: rating 3.5 fills stars 0 to 2 fully, star 3 half and
            // star 4 not at all.
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                canvas.save();
                // The empty star is already drawn; clipping to the left fill share of the star's
                // box draws the filled colour over just that part.
                canvas.clipRect(cx - radius, cy - radius, cx - radius + 2 * radius * fill, cy + radius);
                mPaint.setColor(FILLED_COLOR);
                canvas.drawPath(mStarPath, mPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        mStarPath.reset();
        for (int p = 0; p < 10; p++) {
            // Ten points, 36 degrees apart, starting at the top (-90 degrees), alternating between
            // the outer radius and 45% of it.
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? radius : radius * 0.45f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (p == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }
}
