/*
 * Draws the tab indicator as two dots at the bottom edge of the tab layout that cross-fade. The
 * dot at the old position fades out while the dot at the new position fades in. A linear animator
 * runs from 0 to 255 over 500 ms, and the layout scrubs it through setCurrentPlayTime instead of
 * starting it. setIntValues picks the two dot centres, and each animation update recolors both
 * dots and invalidates the layout so draw repaints them.
 */
package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import mivevan.android.navbar.base.AnimatedIndicatorInterface;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

public class PointFadeIndicator implements AnimatedIndicatorInterface, ValueAnimator.AnimatorUpdateListener {

    private ZenvelixTabLayout tabLayout;
    private ValueAnimator valueAnimator;

    private Paint paint;
    private int startColor, endColor;

    private int startX, endX;
    private int originColor;
    private int height;

    public PointFadeIndicator(ZenvelixTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        valueAnimator = new ValueAnimator();
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(this);
        // The animated value is used directly as the alpha of the incoming dot, and 255 minus it
        // as the alpha of the outgoing dot.
        valueAnimator.setIntValues(0, 255);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // This places the first dot under the current tab before any move happens.
        onTabCreated();
    }


    @Override
    public void onTabCreated() {
        startX = (int) tabLayout.getChildXCenter(tabLayout.getCurrentPosition());
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // At value 0 the start dot is opaque and the end dot is invisible; at 100 their alphas are
        // 155 and 100; at 255 they have swapped. Only the RGB of originColor is kept.
        startColor = Color.argb(255 - (Integer) animation.getAnimatedValue(), Color.red(originColor), Color.green(originColor), Color.blue(originColor));
        endColor = Color.argb((Integer) animation.getAnimatedValue(), Color.red(originColor), Color.green(originColor), Color.blue(originColor));
        tabLayout.invalidate();
    }

    @Override
    public void setSelectedTabIndicatorColor(int originColor) {
        // Before any animation, the start dot shows the full color, including its alpha, and the
        // end dot is transparent.
        this.startColor = originColor;
        this.endColor = Color.TRANSPARENT;
        this.originColor = originColor;
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        this.height = height;
    }

    @Override
    public void setIntValues(int startLeft, int endLeft, int startRight, int endRight, int range, int pixelRange) {

        // Only the right-edge targets become the dot centres; the left edges and the ranges are
        // ignored.
        this.startX = startRight;
        this.endX = endRight;
    }

    @Override
    public void setCurrentPlayTime(long currentPlayTime) {
        valueAnimator.setCurrentPlayTime(currentPlayTime);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(startColor);
        // Each radius is height / 2, so the dots touch the canvas bottom. Integer division rounds
        // odd heights down: height 5 gives radius 2, centred 2 pixels above the bottom.
        canvas.drawCircle(startX, canvas.getHeight() - height / 2, height / 2, paint);
        paint.setColor(endColor);
        canvas.drawCircle(endX, canvas.getHeight() - height / 2, height / 2, paint);
    }

    @Override
    public long getDuration() {
        return valueAnimator.getDuration();
    }

}
