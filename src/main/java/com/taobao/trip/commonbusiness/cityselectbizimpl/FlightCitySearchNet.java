package com.taobao.trip.commonbusiness.cityselectbizimpl;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the flight city search by keyword.
 */
public class FlightCitySearchNet {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.flight.citySearch";
        public String VERSION = "1.0";
        /**
         * With both flags false, the call asks for neither ecode nor a login session.
         */
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * The only field besides the four call settings.
         */
        public String keyword;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private FlightCitySearchBean data;

        public FlightCitySearchBean getData() {
            return data;
        }

        public void setData(FlightCitySearchBean data) {
            this.data = data;
        }
    }
}
