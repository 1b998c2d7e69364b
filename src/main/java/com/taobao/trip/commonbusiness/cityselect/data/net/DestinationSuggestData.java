package com.taobao.trip.commonbusiness.cityselect.data.net;

/**
 * A suggested hotel destination; a hotel suggestion carries the page it opens.
 */
public class DestinationSuggestData extends CityEntryData {
    /**
     * Stays null unless set, as for suggestions that are not hotels.
     */
    private String hotelDetailUrl;

    public String getHotelDetailUrl() {
        return hotelDetailUrl;
    }

    public void setHotelDetailUrl(String hotelDetailUrl) {
        this.hotelDetailUrl = hotelDetailUrl;
    }
}
