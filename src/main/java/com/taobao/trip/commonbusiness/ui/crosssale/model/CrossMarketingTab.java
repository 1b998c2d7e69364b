package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;
import java.util.List;

/**
 * A cross-sale tab block: title and its (two or more) items.
 */
public class CrossMarketingTab implements Serializable {
    /**
     * CrossSaleTabItemView shows these items two to a row.
     */
    public List<CrossMarketingTabItem> items;
    public String title;
}
