package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import mivevan.android.navbar.base.AnimatedIndicatorInterface;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

/**
 * Draws a line at the bottom edge under the current tab; it slides and stretches from one tab's text span to the next as the pager moves.
 */
public class LineMoveIndicator implements AnimatedIndicatorInterface, ValueAnimator.AnimatorUpdateListener {

    private ZenvelixTabLayout tabLayout;
    private ValueAnimator valueAnimator;
    private Paint paint;
    private int color;
    private int height;
    /**
     * 0 or less means the line follows the tab's left and right values.
     */
    private int indicatorWidth;
    private float progress;
    private int startLeft, endLeft, startCenter, endCenter, startRight, endRight;

    public LineMoveIndicator(ZenvelixTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        valueAnimator = new ValueAnimator();
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(DEFAULT_DURATION);
        valueAnimator.addUpdateListener(this);
        // Progress runs 0 to 1 over the duration, driven by setCurrentPlayTime instead of start.
        valueAnimator.setFloatValues(0f, 1f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        onTabCreated();
    }

    @Override
    public void onTabCreated() {
        // Rests under the current tab until the pager moves.
        int position = tabLayout.getCurrentPosition();
        // Start equals end, so the line stays put whatever the progress.
        startLeft = endLeft = (int) tabLayout.getChildXLeft(position);
        startCenter = endCenter = (int) tabLayout.getChildXCenter(position);
        startRight = endRight = (int) tabLayout.getChildXRight(position);
        progress = 0f;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The fraction 0..1 at the play time last set; each update redraws the tab layout.
        progress = (Float) animation.getAnimatedValue();
        tabLayout.invalidate();
    }

    @Override
    public void setSelectedTabIndicatorColor(int color) {
        this.color = color;
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        this.height = height;
    }

    /** A fixed line width, centred under the tab; 0 (the default) spans the tab's text. */
    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    @Override
    public void setIntValues(int startLeft, int endLeft, int startCenter, int endCenter, int startRight, int endRight) {
        this.startLeft = startLeft;
        this.endLeft = endLeft;
        this.startCenter = startCenter;
        this.endCenter = endCenter;
        this.startRight = startRight;
        this.endRight = endRight;
    }

    @Override
    public void setCurrentPlayTime(long currentPlayTime) {
        // Linear, so a play time of half the duration gives progress 0.5.
        valueAnimator.setCurrentPlayTime(currentPlayTime);
    }

    private static float lerp(int from, int to, float fraction) {
        // e.g. from 100 to 300 at 0.25 gives 150.
        return from + (to - from) * fraction;
    }

    @Override
    public void draw(Canvas canvas) {
        int bottom = canvas.getHeight();
        paint.setColor(color);
        if (indicatorWidth > 0) {
            // With a fixed width only the centre moves, so the line keeps its length; e.g. width
            // 40 at centre 200 spans 180 to 220.
            float center = lerp(startCenter, endCenter, progress);
            canvas.drawRect(center - indicatorWidth / 2f, bottom - height, center + indicatorWidth / 2f, bottom, paint);
            return;
        }
        // Each edge moves on its own, so the line stretches when the spans differ; e.g. 0..80 to
        // 100..220 at 0.5 gives 50..150.
        canvas.drawRect(lerp(startLeft, endLeft, progress), bottom - height, lerp(startRight, endRight, progress), bottom, paint);
    }

    @Override
    public long getDuration() {
        return valueAnimator.getDuration();
    }
}
