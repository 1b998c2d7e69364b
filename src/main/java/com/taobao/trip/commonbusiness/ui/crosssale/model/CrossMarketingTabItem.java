package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;

/**
 * An item of a cross-sale tab block: what it shows, where it leads, and its tracking.
 */
public class CrossMarketingTabItem implements Serializable {
    public String actionParam;
    public String link;
    public String nativeLink;
    public String picUrl;
    public String text;
    public String title;
    public String trackArgs;
    public String trackName;
    /**
     * Fills TrackData.uvTrackName when this item's exposure is reported.
     */
    public String uvTrackName;
}
