package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback;

import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;

/**
 * Told when an item of a cross-sale tab is clicked.
 */
public interface CrossSaleTabItemViewClickListener {
    /**
     * Receives the clicked tab item itself.
     */
    void onCrossSaleTabItemViewClick(CrossMarketingTabItem item);
}
