package com.taobao.trip.common.app.floating;

import android.app.Activity;

/**
 * A layer shown over an activity while it is in front, keyed by the activity's class name.
 */
public interface FloatingLayerDisplay {
    void display(Activity activity, String className);

    /**
     * The counterpart of display, called with the same activity and class name.
     */
    void remove(Activity activity, String className);
}
