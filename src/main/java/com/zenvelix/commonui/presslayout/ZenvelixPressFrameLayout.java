package com.zenvelix.commonui.presslayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The common UI's name for the navigation bar's frame layout that shows a pressed state.
 */
public class ZenvelixPressFrameLayout extends mivevan.android.navbar.widget.presslayout.ZenvelixPressFrameLayout {
    /**
     * Only passes each constructor through, so inflating from XML with attributes and a style
     * works under this name.
     */
    public ZenvelixPressFrameLayout(Context context) {
        super(context);
    }

    public ZenvelixPressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixPressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
