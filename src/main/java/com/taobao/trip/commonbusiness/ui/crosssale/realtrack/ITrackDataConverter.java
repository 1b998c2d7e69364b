package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

/**
 * Turns a cross-sale item into the data of its exposure report.
 */
public interface ITrackDataConverter<T> {
    /**
     * One converter serves one item type T. It turns a single item into its exposure report data.
     */
    TrackData converter(T data);
}
