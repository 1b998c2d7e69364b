package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the hot domestic flight cities (travel inspiration) near the user's city.
 */
public class FlightGetHotCityNet {
    public static class FlightGetHotCityRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.flight.getHotCity";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * cityName is a public field with no accessors. The request needs neither ecode nor
         * session.
         */
        public String cityName;
    }

    /**
     * Serializable, so a HotCity can travel in an Intent or Bundle extra. Either field stays null
     * when the answer leaves it out.
     */
    public static class HotCity implements Serializable {
        private String cityName;
        private String description;

        public String getCityName() { return cityName; }
        public void setCityName(String cityName) { this.cityName = cityName; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
    }

    public static class FlightGetHotCityData implements IMTOPDataObject {
        /**
         * hotCities stays null when the answer carries no list, so check it before iterating.
         */
        private List<HotCity> hotCities;

        public List<HotCity> getHotCities() { return hotCities; }
        public void setHotCities(List<HotCity> hotCities) { this.hotCities = hotCities; }
    }

    public static class FlightGetHotCityResponse extends BaseOutDo implements IMTOPDataObject {
        private FlightGetHotCityData data;

        @Override
        public FlightGetHotCityData getData() { return data; }
        public void setData(FlightGetHotCityData data) { this.data = data; }
    }
}
