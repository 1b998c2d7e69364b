package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.trip.commonbusiness.commonrate.view.ExpandGridView;

/**
 * A GridView that shows all its rows at their full height, for grids placed inside a list row.
 * It is the same view as ExpandGridView, under the name the city selection rows use.
 */
public class FixedGridView extends ExpandGridView {

    public FixedGridView(Context context) {
        super(context);
    }

    public FixedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All constructors only pass their arguments on, so inflation from XML, with or without a
     * style, behaves as for ExpandGridView.
     */
    public FixedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
