/*
 * Scales design sizes to device pixels by screen width. The first init call fixes the ratio as
 * display width divided by baseWidth, and later calls are ignored, including the 750 that each
 * calculate method passes. Example: a 1080-pixel width with base 750 gives 1.44, so 100 becomes
 * 144.
 */
package mivevan.android.navbar.util;

import android.content.Context;

import mivevan.android.context.StaticContext;

/**
 * 按屏幕宽度换算像素    <br/>
 */
public class ZenvelixScreenCalculate {
    private static float baseRation = 1.0f;
    private static boolean init = false;

    public static void init(Context context, float baseWidth) {

        if (!init) {
            final float wPx = context.getResources().getDisplayMetrics().widthPixels;
            baseRation = wPx / baseWidth;
            init = true;
        }

    }

    public static int calculateActualPixels(int pixelNeedCalculated) {
        init(StaticContext.context(), 750f);
        return Math.round(pixelNeedCalculated * baseRation);
    }

    public static float calculateActualPixels(float pixelNeedCalculated) {
        init(StaticContext.context(), 750f);
        return Math.round(pixelNeedCalculated * baseRation);
    }

    public static float calculateNoRoundActualPixels(float pixelNeedCalculated) {
        init(StaticContext.context(), 750f);
        return pixelNeedCalculated * baseRation;
    }
}
