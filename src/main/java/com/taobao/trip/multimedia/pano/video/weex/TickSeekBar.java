/*
 * Draws white square tick marks on top of a normal seek bar, at positions given by setTicks.
 * onMeasure works out the pixels per progress unit and the tick size from the measured width, the
 * max and the progress drawable. onDraw then uses those values to place each tick after the normal
 * bar is drawn. Nothing extra appears until setTicks runs, because that call both creates the
 * paint and fills the tick list.
 */
package com.taobao.trip.multimedia.pano.video.weex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class TickSeekBar extends SeekBar {

    private float mStep;
    /**
     * the height of progress
     */
    private int mProgressHeight;

    private List<Integer> mTicks;

    private Paint mPaint;

    public TickSeekBar(Context context) {
        super(context);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mTicks == null || mTicks.size() == 0) return;

        for (int i = 0; i < mTicks.size(); i++) {
            // Each tick value is multiplied by 1000 before mStep is applied. For example, with a
            // 1000 px track and a max of 60000, mStep is about 0.0167, so tick 30 lands 500 px
            // past the left padding.
            float left = mTicks.get(i) * 1000 * mStep + getPaddingLeft();
            float right = left ;

            // These halvings use integer division, so a height of 5 gives a half of 2 and each
            // tick becomes a 4 px square centred on the bar.
            left -= mProgressHeight / 2;
            right += mProgressHeight / 2;

            canvas.drawRect(left,
                    getHeight() / 2 - mProgressHeight / 2,
                    right,
                    getHeight() / 2 + mProgressHeight / 2,
                    mPaint);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mStep = (float) availableWidth / getMax();

        Drawable seekBarDrawable = getProgressDrawable();
        mProgressHeight = seekBarDrawable.getMinimumHeight();
    }

    public void setTicks(List<Integer> ticks) {
        initPaint();
        initTicks(ticks);
        invalidate();
    }

    private void initTicks(List<Integer> ticks) {
        if (mTicks == null) {
            mTicks = new ArrayList<>();
        } else {
            mTicks.clear();
        }
        // The caller's ticks are copied, so the caller's list is never cleared or changed here.
        if (ticks != null) {
            mTicks.addAll(ticks);
        }
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
    }

}
