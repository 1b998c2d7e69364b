// Stand-in for the UT SDK's exposure root layout: a plain FrameLayout that marks a page's root.
package com.ut.mini.exposure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TrackerFrameLayout extends FrameLayout {
    public TrackerFrameLayout(Context context) {
        super(context);
    }

    public TrackerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
