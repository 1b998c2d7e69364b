package com.taobao.trip.multimedia.oss;

import android.content.res.Resources;

import mivevan.android.context.StaticContext;

/**
 * The application's resources for code that has no Context at hand.
 */
public class AppUtils {

    public static Resources getResources() {
        // The resources come from StaticContext's context, not from an activity.
        return StaticContext.context().getResources();
    }
}
