package com.taobao.trip.commonbusiness.cityselectbizimpl;

import com.taobao.trip.commonservice.db.bean.TripSelectionCity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the flight city search: the matching countries and cities, each with its nearby
 * airports.
 */
public class FlightCitySearchBean implements Serializable {
    public List<FlightCitySearchResultBean> result;

    /**
     * One search row. type is the row's view: 0 country, 1 header, 2 city under a country,
     * 3 plain city.
     */
    public static class FlightCitySearchResultBean extends TripSelectionCity {
        /**
         * A value outside 0 to 3 matches none of the views listed above.
         */
        public int type;
        public boolean country;
        public boolean city;
        public String cityName;
        public String countryCode;
        public boolean hasAirport;
        /**
         * 0 to 5 hot icons.
         */
        public int hotRatio;
        /**
         * Kilometres from the searched city, for a nearby airport.
         */
        public int distance;
        public boolean showCityTag;
        /**
         * The nearby airports, as rows of the same type, so each carries its own distance and
         * hotRatio.
         */
        public List<FlightCitySearchResultBean> nearCity;
    }
}
