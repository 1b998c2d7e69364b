package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;

/**
 * An item of a cross-sale entry card: what it shows, where it leads, and its tracking.
 */
public class CrossMarketingCardItem2 implements Serializable {
    /**
     * Unlike CrossMarketingCardItem, this has text but no recommendReason or uvTrackName.
     */
    public String actionParam;
    public String link;
    public String nativeLink;
    public String picUrl;
    public String subTitle;
    public String text;
    public String title;
    public String trackArgs;
    public String trackName;
}
