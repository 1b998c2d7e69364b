package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.callback;

import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem;

/**
 * Told when an item of a cross-sale card is clicked.
 */
public interface CrossSaleCardItemClickListener {
    /**
     * Receives the clicked item itself, with its actionParam, links and tracking.
     */
    void onItemClick(CrossMarketingCardItem item);
}
