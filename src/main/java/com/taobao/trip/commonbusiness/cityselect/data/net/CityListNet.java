package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the city list of one tab of the city selection page.
 */
public class CityListNet {

    /**
     * Capitalised fields name the MTOP API and its flags; the lower-case public fields are the
     * request parameters.
     */
    public static class CityListRequest implements IMTOPDataObject, Serializable {
        public String API_NAME = "mtop.trip.common.citylist.get";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public String bizType;
        /**
         * Nonzero counts as abroad for tracking, and region is part of the list cache key.
         */
        public int region;
        public Map<String, Object> extParam;
    }

    public static class CityListResponse extends BaseOutDo implements IMTOPDataObject {
        private CityListResponseData data;

        public CityListResponseData getData() {
            return data;
        }

        public void setData(CityListResponseData data) {
            this.data = data;
        }
    }
}
