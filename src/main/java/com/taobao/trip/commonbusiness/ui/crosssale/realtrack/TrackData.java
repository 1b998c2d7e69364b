package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

/**
 * What an exposure report of a cross-sale item sends: the event name and its track arguments
 * (JSON).
 */
public class TrackData {
    public String uvTrackName;
    /**
     * trackArgs is JSON text. Both fields are public and stay null until set.
     */
    public String trackArgs;
}
