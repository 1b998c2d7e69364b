package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The common UI's name for the UI kit's icon-font text view.
 */
public class IconFontTextView extends mivevan.android.uikit.iconfont.IconFontTextView {
    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructors only pass their arguments on, so layout XML inflation behaves as for the UI
     * kit's view.
     */
    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
