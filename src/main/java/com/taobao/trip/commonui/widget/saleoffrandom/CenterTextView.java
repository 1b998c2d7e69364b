package com.taobao.trip.commonui.widget.saleoffrandom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The red-packet page's info text: every line of it is centred. */
public class CenterTextView extends TextView {
    public CenterTextView(Context context) {
        this(context, null);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centres each line horizontally and the text block vertically.
        setGravity(Gravity.CENTER);
    }
}
