package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;
import java.util.List;

/**
 * A cross-sale card: title, "more" link, its items, and its tracking.
 */
public class CrossMarketingCard implements Serializable {
    /**
     * This is the value AwardNet sends when the card is clicked.
     */
    public String actionParam;
    public List<CrossMarketingCardItem> items;
    public String moreLink;
    public String moreText;
    public String title;
    public String trackArgs;
    public String trackName;
}
