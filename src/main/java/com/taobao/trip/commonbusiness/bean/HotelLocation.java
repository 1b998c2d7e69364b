package com.taobao.trip.commonbusiness.bean;

import java.io.Serializable;

/**
 * A place picked for a hotel search (a city or the user's position), returned to the hotel pages
 * under the "location" extra.
 */
public class HotelLocation implements Serializable {
    /**
     * Numbers stay 0 and isDomestic stays false until set, so a zero position may mean the
     * position was never set.
     */
    public boolean isDomestic;
    public String address;
    public double latitude;
    public double longitude;
    public String cityName;
    public int cityCode;
}
