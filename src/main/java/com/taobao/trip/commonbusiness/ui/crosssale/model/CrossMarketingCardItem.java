package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;

/**
 * An item of a cross-sale card: what it shows, where it leads (web or native link), and its tracking.
 */
public class CrossMarketingCardItem implements Serializable {
    /**
     * link is the web target and nativeLink the native one. uvTrackName names the exposure event
     * that TrackData carries.
     */
    public String actionParam;
    public String link;
    public String nativeLink;
    public String picUrl;
    public String recommendReason;
    public String subTitle;
    public String title;
    public String trackArgs;
    public String trackName;
    public String uvTrackName;
}
