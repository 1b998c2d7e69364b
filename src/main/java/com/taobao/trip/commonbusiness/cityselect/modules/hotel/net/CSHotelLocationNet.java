package com.taobao.trip.commonbusiness.cityselect.modules.hotel.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the reverse geocoding of the user's position for the hotel city
 * selection: city, district, province, full address and the nearest place.
 */
public class CSHotelLocationNet {

    /**
     * Unlike the city list request, this one is not Serializable.
     */
    public static class CSHotelLocationRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.hotel.location.get";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * Coordinates go as strings, formatted by the caller.
         */
        public String latitude;
        public String longitude;
    }

    public static class CSHotelLocationResponse extends BaseOutDo implements IMTOPDataObject {
        /**
         * Stays null unless the answer sets it, so readers should check.
         */
        private CSHotelLocationData data;

        public CSHotelLocationData getData() {
            return data;
        }

        public void setData(CSHotelLocationData data) {
            this.data = data;
        }
    }

    /**
     * Fields absent from the answer stay null, each independently of the others.
     */
    public static class CSHotelLocationData implements IMTOPDataObject {
        private String cityCode;
        private String cityName;
        private String districtName;
        private String provinceName;
        private String fullAddress;
        private String poiName;

        public String getCityCode() { return cityCode; }
        public void setCityCode(String cityCode) { this.cityCode = cityCode; }
        public String getCityName() { return cityName; }
        public void setCityName(String cityName) { this.cityName = cityName; }
        public String getDistrictName() { return districtName; }
        public void setDistrictName(String districtName) { this.districtName = districtName; }
        public String getProvinceName() { return provinceName; }
        public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
        public String getFullAddress() { return fullAddress; }
        public void setFullAddress(String fullAddress) { this.fullAddress = fullAddress; }
        public String getPoiName() { return poiName; }
        public void setPoiName(String poiName) { this.poiName = poiName; }
    }
}
