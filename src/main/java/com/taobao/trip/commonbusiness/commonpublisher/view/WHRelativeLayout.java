package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height always equals its width, for the square cells of the media grid.
 */
public class WHRelativeLayout extends RelativeLayout {
    public WHRelativeLayout(Context context) {
        super(context);
    }

    public WHRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the measured height follow the width, so
        // the height spec given by the parent is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
