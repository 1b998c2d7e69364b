package com.zenvelix.commonui.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row under the name its commonui callers import; the work is done by the navbar tab
 * layout, so one tab layout serves both.
 */
public class ZenvelixTabLayout extends mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout {
    /**
     * The constructors only forward. This name adds no behaviour of its own to the navbar tab
     * layout.
     */
    public ZenvelixTabLayout(Context context) {
        super(context);
    }

    public ZenvelixTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
