package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback.CrossSaleTabItemViewClickListener;

/**
 * One row of a cross-sale tab block: two items side by side, each with its own click listener.
 */
public class CrossSaleTabItemView extends LinearLayout {

    public CrossSaleTabItemView(Context context, CrossMarketingTabItem leftItem, CrossMarketingTabItem rightItem,
                                CrossSaleTabItemViewClickListener leftCallback, CrossSaleTabItemViewClickListener rightCallback) {
        super(context);
        setOrientation(HORIZONTAL);
        // Width 0 with weight 1 on both children splits the row evenly, whatever each item's
        // content width.
        addView(new CrossSaleTabSingleItemView(context, leftItem, leftCallback), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The right slot always gets a view, built from whatever rightItem and rightCallback were
        // passed.
        addView(new CrossSaleTabSingleItemView(context, rightItem, rightCallback), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
