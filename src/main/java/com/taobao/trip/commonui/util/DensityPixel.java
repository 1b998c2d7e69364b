package com.taobao.trip.commonui.util;

import android.content.Context;

/** Converts density-independent pixels to pixels of the given context's screen. */
public class DensityPixel {
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to nearest: 1.5 dp at density 3 gives 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
