package com.zenvelix.pagetransfer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import mivevan.android.uniapi.UniApi;

/**
 * Helper that animates a view between two rectangles using translation and scale, leaving its
 * layout unchanged.
 */
public class ZenvelixPageTransferHelper {

    /**
     * from->to或者to->from之间的聚合动画
     *
     * @param aniView  需要进行动画的view
     * @param stratL   起始左
     * @param startT   起始上
     * @param startH   高
     * @param startW   宽
     * @param isEnter     是否是进入动画
     */
    public static void doAni(final View aniView,
                             final int stratL,
                             final int startT,
                             final int startH,
                             final int startW,
                             final int endL,
                             final int endT,
                             final int endH,
                             final int endW, Animator.AnimatorListener listener, final boolean isEnter, long aniDurtion) {

        // Scale factors divide by the view's size, so a view that has not been measured is
        // skipped. The listener is then never called, so callers' flags and visibility stay
        // unchanged.
        if (aniView.getWidth() == 0 || aniView.getHeight() == 0) {
            //防止不依赖measure 参数的位移变换控制出现除零错误，只能无能的跳出方法了
            UniApi.getLogger().w("ZenvelixPageTransferHelper", "aniview width or height is 0,just return!");
            return;
        }
        //起始宽高缩放倍数x-y(维持视图原始大小，但是在起始和目标之间进行缩放)
        final float v_w = startW * 1.0f / aniView.getWidth();
        final float v_h = startH * 1.0f / aniView.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);//通过scale进行变换进行
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Progress is computed from raw play time, not the animated value. Because of this
                // the DecelerateInterpolator set below has no effect on motion, and the easing is
                // linear.
                long maxDuration = valueAnimator.getDuration();
                long currentDuration = valueAnimator.getCurrentPlayTime();
                //进度
                float scale =
                        maxDuration > 0 ? currentDuration * 1.0f / maxDuration : 1.0f;
                // The last frame can overshoot the duration, so progress is clamped so the view
                // ends exactly on the target.
                if (scale > 1.0f) {
                    scale = 1.0f;
                }
                if (aniView != null) {
                    //x-y位移变换，使动画View中心从起始位置中心移动到目标位置中心
                    aniView.setTranslationX(
                            evaluateInt(scale, stratL + startW / 2 - aniView.getWidth() / 2 - aniView.getLeft(),
                                    endL + endW / 2 - aniView.getWidth() / 2 - aniView.getLeft()));
                    aniView.setTranslationY(
                            evaluateInt(scale, startT + startH / 2 - aniView.getHeight() / 2 - aniView.getTop(),
                                    endT + endH / 2 - aniView.getHeight() / 2 - aniView.getTop()));
                }

                //scale动画变换xy的
                aniView.setScaleX(evaluateFloat(scale, v_w, endW * 1.0f / aniView.getWidth()));
                aniView.setScaleY(evaluateFloat(scale, v_h, endH * 1.0f / aniView.getHeight()));

            }
        });
        animator.setInterpolator(new DecelerateInterpolator(5f));
        animator.addListener(listener);
        animator.setDuration(aniDurtion);
        animator.start();

    }

    /**
     * This function returns the calculated in-between value for an int
     * interpolating between two endpoint int values according to the given
     * <code>fraction</code>.
     *
     * @param fraction   The fraction of the interpolation between the two
     *                   values. If this is 0.0f, then startValue is returned; if this is 1.0f,
     *                   then endValue is returned; otherwise, an interpolated value between
     *                   the two is returned.
     * @param startValue The value that is used when fraction = 0.
     * @param endValue   The value that is used when fraction = 1.
     * @return A value that is calculated by interpolating between
     * the two end values according to the fraction value.
     */

    public static Integer evaluateInt(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        // The result is truncated toward zero, not rounded.
        return (int) (startInt + fraction * (endValue - startInt));
    }

    /**
     * This function returns the calculated in-between value for a float
     * interpolating between two endpoint float values according to the given
     * <code>fraction</code>.
     *
     * @param fraction   The fraction of the interpolation between the two
     *                   values. If this is 0.0f, then startValue is returned; if this is 1.0f,
     *                   then endValue is returned; otherwise, an interpolated value between
     *                   the two is returned.
     * @param startValue The value that is used when fraction = 0.
     * @param endValue   The value that is used when fraction = 1.
     * @return A value that is calculated by interpolating between
     * the two end values according to the fraction value.
     */
    public static Float evaluateFloat(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    /**
     * This function returns the calculated in-between value for a color
     * interpolating between two endpoint colors according to the given
     * <code>fraction</code>. The colors are represented as packed 32-bit
     * values, where each component color uses 8 bits. The next-higher bits
     * represent blue, green, and red, respectively.
     *
     * @param fraction   The fraction of the interpolation between the two
     *                   values. If this is 0.0f, then startValue is returned; if this is 1.0f,
     *                   then endValue is returned; otherwise, an interpolated value between
     *                   the two is returned.
     * @param startValue The value that is used when fraction = 0.
     * @param endValue   The value that is used when fraction = 1.
     * @return A value that is calculated by interpolating between
     * the two end values according to the fraction value.
     */
    public static int evaluateArgb(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        // Channels are interpolated separately in the order A, R, G, B and truncated; each result
        // stays within 0..255 because fraction is between 0 and 1.
        return ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                ((startB + (int) (fraction * (endB - startB))));
    }
}
