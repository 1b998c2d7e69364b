// Stand-in for the SuperTextView library (com.coorchice.library): a TextView drawn on a rounded, filled and
// stroked background, which can also show an image loaded from a URL.
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;

public class SuperTextView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mStrokeWidth = 1;

    public SuperTextView(Context context) {
        super(context);
        setBackground(mBackground);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(mBackground);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(mBackground);
    }

    public SuperTextView setCorner(float corner) {
        mBackground.setCornerRadius(corner);
        invalidate();
        return this;
    }

    public SuperTextView setSolid(int color) {
        mBackground.setColor(color);
        invalidate();
        return this;
    }

    public SuperTextView setStrokeColor(int color) {
        mBackground.setStroke(mStrokeWidth, color);
        invalidate();
        return this;
    }

    /** Shows the image at the URL as the view's background once it is loaded. */
    public SuperTextView setUrlImage(String url) {
        Phenix.instance().with(getContext()).load(url).succListener(event -> {
            if (event.getDrawable() != null) {
                setBackground(event.getDrawable());
            }
            return true;
        }).fetch();
        return this;
    }
}
