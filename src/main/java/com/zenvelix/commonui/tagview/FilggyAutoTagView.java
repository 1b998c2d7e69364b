package com.zenvelix.commonui.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The auto-wrapping tag view under the name its commonui callers import; it is the navbar search
 * copy, which lays out the adapter's tags in folded lines.
 */
public class FilggyAutoTagView extends mivevan.android.navbar.search.uikit.tagview.FilggyAutoTagView {
    /**
     * All three inflation constructors forward unchanged, so XML with or without a style attribute
     * reaches the navbar view.
     */
    public FilggyAutoTagView(Context context) {
        super(context);
    }

    public FilggyAutoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilggyAutoTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
