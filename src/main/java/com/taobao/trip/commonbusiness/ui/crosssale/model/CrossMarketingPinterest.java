package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;
import java.util.List;

/**
 * A cross-sale waterfall block: title and its items.
 */
public class CrossMarketingPinterest implements Serializable {
    /**
     * items stays null when the answer leaves it out.
     */
    public List<CrossMarketingPinterestItem> items;
    public String title;
}
