/*
 * Declares an indicator that is drawn on a Canvas and driven by time: it takes start, current and
 * target positions and widths, a play time, and its own height and color.
 */
package mivevan.android.navbar.base;

import android.graphics.Canvas;

/**
 * 动画指示器接口
 */
public interface AnimatedIndicatorInterface {
    long DEFAULT_DURATION = 500;

    long getDuration();

    void setIntValues(int startX, int currentX, int startWidth, int endX, int targetX, int endWidth);

    void setCurrentPlayTime(long currentPlayTime);

    void draw(Canvas canvas);

    void onTabCreated();

    void setSelectedTabIndicatorHeight(int indicatorHeight);

    void setSelectedTabIndicatorColor(int indicatorColor);
}
