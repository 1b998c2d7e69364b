/*
 * Runs an enter transition. The main layout starts scaled and shifted to cover a single image's
 * on-screen rectangle, then returns to its natural size and position while a background fades in.
 * perEnterAni first fits the target area to the drawable's aspect ratio and derives start scale
 * factors from it. It then drives a 200 ms ValueAnimator whose update listener applies
 * translation, scale and alpha through the evaluate helpers.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class ZenvelixPhotoBrowserAnimationHelp {
    public static final long DISMISS_ANI_DURTION = 200;
    public static final long TITLE_BAR_ANI_DURTION = 300;
    public static final long BACK_ANI_DURTION = 100;

    /**
     * 进入动画
     *
     * @param backGround        背景动画要用到
     * @param mainLayout        做平移和缩放的布局
     * @param view
     * @param startHeight       目标区域的高度
     * @param startWidth        目标区域的宽度
     * @param singleStartLeft   单个图像相对于屏幕的x偏移
     * @param singleStartTop    单个图像相对于屏幕的y偏移
     * @param singleStartHeight 单个图像的高度
     * @param singleStartWidth  单个图像的宽度
     * @param listener
     */
    public static void perEnterAni(final View backGround, final View mainLayout, final ImageView view, int startHeight, int startWidth, final int singleStartLeft, final int singleStartTop, final int singleStartHeight, final int singleStartWidth, Animator.AnimatorListener listener) {

        if (view != null && view.getDrawable() != null) {
            int drawableWidth = view.getDrawable().getIntrinsicWidth();
            int drawableHeight = view.getDrawable().getIntrinsicHeight();

            // Cross products compare aspect ratios. A 100x200 (width x height) drawable in a
            // 1080x1920 area gives dh 216000 > dw 192000, so the width becomes 192000 / 200 = 960.
            // A drawable with no intrinsic size leaves the area unchanged.
            if (drawableWidth > 0 && drawableHeight > 0) {
                int dh = drawableHeight * startWidth;
                int dw = drawableWidth * startHeight;
                // 图片比目标区域更高时按高度缩小宽度，否则按宽度缩小高度
                if (dh > dw) {
                    startWidth = dw / drawableHeight;
                } else {
                    startHeight = dh / drawableWidth;
                }
            }
        }

        // Start scale is single size over fitted size, e.g. a 240-wide image over 960 gives 0.25;
        // a zero target size yields an infinite or NaN factor.
        final float xVx = singleStartWidth * 1.0f / startWidth;//x轴方向的缩放比例
        final float yVx = singleStartHeight * 1.0f / startHeight;//y轴方向的缩放比例

        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long totalLength = animation.getDuration();
                long currentPos = animation.getCurrentPlayTime();
                // Progress is elapsed play time over duration, clamped to 1, rather than the
                // animator's own value; a zero duration jumps straight to the end state.
                float animationPrecent = 1;
                if (totalLength > 0){
                    animationPrecent = (float) currentPos / (float) totalLength;
                }
                if (animationPrecent > 1){
                    animationPrecent = 1;
                }
                //处理单个图像的xy方向的话需要根据animValue处理坐标
                if (view != null) {
                    // Translation starts at the offset from the view's centre to the single
                    // image's centre and ends at 0. For example, left 100 and width 240 give a
                    // centre of 220; with a 1080-wide view, the start is 220 - 540 = -320.
                    mainLayout.setTranslationX(evaluateInt(animationPrecent, singleStartLeft + singleStartWidth / 2 - view.getWidth() / 2, 0));//x轴方向的平移
                    mainLayout.setTranslationY(evaluateInt(animationPrecent, singleStartTop + singleStartHeight / 2 - view.getHeight() / 2, 0));//y轴方向的平移
                }
                //处理缩放动画
                mainLayout.setScaleX(evaluateFloat(animationPrecent, xVx, 1));
                mainLayout.setScaleY(evaluateFloat(animationPrecent, yVx, 1));
                //处理颜色渐变动画
                mainLayout.setBackgroundColor(0);
                if (backGround != null) {
                    // backGround must have a non-null background drawable, whose alpha runs from 0
                    // to 255.
                    backGround.getBackground().setAlpha(evaluateInt(animationPrecent, 0, 0xFF));
                }
            }
        });
        Log.e("perEnterAni", "perEnterAni thread is " + Thread.currentThread().getId());
        animator.setInterpolator(new DecelerateInterpolator(5f));
        animator.addListener(listener);
        animator.setDuration(DISMISS_ANI_DURTION);
        animator.start();
    }

    /**
     * Linear interpolation truncated toward zero by the int cast, e.g. fraction 0.5 from -320 to 0
     * gives -160; null arguments fail on unboxing.
     */
    public static Integer evaluateInt(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        return (int) (startInt + fraction * (endValue - startInt));
    }

    public static Float evaluateFloat(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    /**
     * Interpolates each 8-bit channel separately and truncates, e.g. 0x00000000 to 0xFF000000 at
     * 0.5 gives alpha 127, that is 0x7F000000.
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

        return  ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                ((startB + (int) (fraction * (endB - startB))));
    }
}
