/*
 * Defines the MTOP request and response pair for the hotel cross-sale home component. The request
 * carries the API name, version, city and scene as public fields, and the response keeps its whole
 * payload as one unparsed string.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.net;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class HotelCrossNet implements Serializable {

    public static class HotelCrossRequest implements IMTOPDataObject, Serializable {
        public String API_NAME = "mtop.trip.hotel.cross.homeComponent";
        public String VERSION = "1.0";
        /**
         * City code
         */
        public String cityCode;
        /**
         * City name
         */
        public String cityName;
        /**
         * Search region
         */
        public String region;

        /**
         * Search scene
         */
        public String scene;
    }

    public static class HotelCrossResponse extends BaseOutDo implements IMTOPDataObject, Serializable {
        private String data;

        /**
         * Overrides the base getter so that the payload comes back exactly as setData stored it,
         * as a plain string.
         */
        @Override
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
