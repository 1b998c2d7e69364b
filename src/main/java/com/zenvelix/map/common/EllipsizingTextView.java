package com.zenvelix.map.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The info card's detail text: a TextView cut to its maximum lines with a trailing ellipsis.
 */
public class EllipsizingTextView extends TextView {
    public EllipsizingTextView(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor is the one the framework calls when the view is inflated from
     * an XML layout.
     */
    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
