package com.taobao.trip.commonbusiness.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the cities related to the last overseas hotel city searched.
 */
public class HotelGetHotCityNet {
    public static class HotelGetHotCityRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.hotel.getHotCity";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * cityCode goes out as a String, but HotelSuggestVo.cityCode comes back as an int. Convert
         * it when feeding an answer's city back into a request.
         */
        public String cityCode;
    }

    /**
     * region and cityCode are ints that read 0 when the answer leaves them out. The String fields
     * stay null instead.
     */
    public static class HotelSuggestVo implements Serializable {
        private String suggestName;
        private String displayName;
        private int region;
        private int cityCode;
        private String countryName;

        public String getSuggestName() { return suggestName; }
        public void setSuggestName(String suggestName) { this.suggestName = suggestName; }
        public String getDisplayName() { return displayName; }
        public void setDisplayName(String displayName) { this.displayName = displayName; }
        public int getRegion() { return region; }
        public void setRegion(int region) { this.region = region; }
        public int getCityCode() { return cityCode; }
        public void setCityCode(int cityCode) { this.cityCode = cityCode; }
        public String getCountryName() { return countryName; }
        public void setCountryName(String countryName) { this.countryName = countryName; }
    }

    public static class HotelGetHotCityData implements IMTOPDataObject {
        /**
         * result is public and stays null when the answer carries no list.
         */
        public List<HotelSuggestVo> result;
    }

    public static class HotelGetHotCityResponse extends BaseOutDo implements IMTOPDataObject {
        private HotelGetHotCityData data;

        @Override
        public HotelGetHotCityData getData() { return data; }
        public void setData(HotelGetHotCityData data) { this.data = data; }
    }
}
