package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;

/**
 * An item of a cross-sale waterfall block: picture, title, summary, place, price, where it leads, and its tracking.
 */
public class CrossMarketingPinterestItem implements Serializable {
    public String actionParam;
    public String link;
    public String location;
    public String nativeLink;
    public String picUrl;
    /**
     * price is display text as received, not a number, so do no arithmetic on it.
     */
    public String price;
    public String summary;
    public String text;
    public String title;
    public String trackArgs;
    public String trackName;
}
