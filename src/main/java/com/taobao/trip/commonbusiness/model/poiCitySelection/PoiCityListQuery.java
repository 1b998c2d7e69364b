package com.taobao.trip.commonbusiness.model.poiCitySelection;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the place city list of a place type.
 */
public class PoiCityListQuery {
    public static class Request implements IMTOPDataObject {
        /**
         * No session or ecode, so the list can be fetched before sign-in.
         */
        public String API_NAME = "mtop.trip.journey.poiCityList";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        private String poiType;
        /**
         * Send the flag of the last stored answer; while that flag is still current, the answer
         * can carry no cities.
         */
        private String citysUpdateFlag;

        public String getPoiType() { return poiType; }
        public void setPoiType(String poiType) { this.poiType = poiType; }
        public String getCitysUpdateFlag() { return citysUpdateFlag; }
        public void setCitysUpdateFlag(String citysUpdateFlag) { this.citysUpdateFlag = citysUpdateFlag; }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private PoiCityListResponseData data;

        @Override
        public PoiCityListResponseData getData() { return data; }
        public void setData(PoiCityListResponseData data) { this.data = data; }
    }
}
