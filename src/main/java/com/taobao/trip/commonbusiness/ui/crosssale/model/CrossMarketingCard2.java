package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;
import java.util.List;

/**
 * A cross-sale entry card: title and its items.
 */
public class CrossMarketingCard2 implements Serializable {
    /**
     * items stays null when the answer leaves it out.
     */
    public List<CrossMarketingCardItem2> items;
    public String title;
}
