/*
 * Declares the request and response data objects for the MTOP call
 * mtop.trip.search.traffic.nearby.get. The request carries a business type, the located city name
 * and code, coordinates, a sub-type and a free-form extension map, and the response wraps a
 * CSSuggestResponse payload.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.net;

import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestResponse;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CSBusLocationNet {

    public static class CSBusLocationRequest implements IMTOPDataObject {

        public String API_NAME = "mtop.trip.search.traffic.nearby.get";
        public String VERSION = "1.0";

        public String bizType;
        public String lbsCityName;
        public String lbsCityCode;
        public double latitude;
        public double longitude;
        public Map<String, Object> extParam;
        public int subType;
    }

    public static class CSBusLocationResponse extends BaseOutDo implements IMTOPDataObject {

        /**
         * The payload is null until setData is called.
         */
        private CSSuggestResponse data;

        public CSSuggestResponse getData() {
            return data;
        }

        public void setData(CSSuggestResponse data) {
            this.data = data;
        }
    }
}
