/*
 * Scales dimensions designed for a 750-unit-wide screen to the device's pixel width through one
 * static ratio that init sets.
 */
package com.zenvelix.android.golayout.dimension;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class BaseScreenCalculate {
    private final static float DEFAULT_BASE_SCREEN_WIDTH = 750f;
    private static float sBaseRation = 1F;
    private static boolean sInit = false;

    public static void init(Context context) {
        // Only the first call measures, so later calls keep the ratio even if the display changes.
        if (!sInit) {
            Point size = new Point();
            ((WindowManager) (context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getSize(size);
            // A 1080-pixel-wide display gives 1.44, so calculate(100) returns 144; before init the
            // ratio is 1 and values pass through unchanged.
            sBaseRation = size.x / DEFAULT_BASE_SCREEN_WIDTH;
            sInit = true;
        }
    }

    public static int calculate(int dimension) {
        return Math.round(dimension * sBaseRation);
    }

    public static float calculate(float dimension) {
        return (float) Math.round(dimension * sBaseRation);
    }

    public static float calculateNoRound(float dimension) {
        return dimension * sBaseRation;
    }
}
