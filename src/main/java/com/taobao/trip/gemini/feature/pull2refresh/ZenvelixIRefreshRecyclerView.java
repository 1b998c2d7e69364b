package com.taobao.trip.gemini.feature.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvelix.commonui.refreshview.ZenvelixRefreshRecyclerView;

/**
 * The RecyclerView that {@link ZenvelixPullToRefreshRecyclerView} puts into its refresh layout:
 * the common ZenvelixRefreshRecyclerView, which tells the layout when the top or bottom is reached.
 */
public class ZenvelixIRefreshRecyclerView extends ZenvelixRefreshRecyclerView {

    public ZenvelixIRefreshRecyclerView(Context context) {
        super(context);
    }

    /**
     * This (Context, AttributeSet) constructor is what layout inflation calls when the view is
     * declared in XML. Both constructors only pass on to the parent.
     */
    public ZenvelixIRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
