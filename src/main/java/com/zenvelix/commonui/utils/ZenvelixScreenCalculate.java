/*
 * Scales pixel sizes from a design width onto the current screen width with a single ratio. The
 * ratio is computed on the first init and reused afterwards.
 */
package com.zenvelix.commonui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import mivevan.android.context.StaticContext;

public class ZenvelixScreenCalculate {
    private static float baseRation = 1.0f;
    private static boolean init = false;
    /**
     * Only the first call takes effect, so a later call with a different base width changes
     * nothing. The calculate methods trigger it with a base of 750.
     */
    public static void init(Context context, float originBaseWidth) {
        if (!init) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int currentWidth = metrics.widthPixels;
            // A 1080 px wide screen with a base of 750 gives a ratio of 1.44.
            baseRation = (float) currentWidth / originBaseWidth;
            init = true;
        }
    }

    public static int calculateActualPixels(int originPixels) {
        init(StaticContext.context(), 750);
        // At ratio 1.44, 100 becomes 144.
        return Math.round(baseRation * originPixels);
    }

    public static float calculateActualPixels(float originPixels) {
        init(StaticContext.context(), 750);
        // The float overload still rounds, so 10.3 at ratio 1.44 gives 14.832, returned as 15.0.
        return Math.round(baseRation * originPixels);
    }

    public static float calculateNoRoundActualPixels(float originPixels) {
        init(StaticContext.context(), 750);
        // Unrounded: 10.3 at ratio 1.44 returns 14.832.
        return baseRation * originPixels;
    }

}
