/*
 * Request and response data types for a remote static-data call: ConfigRequest names the API and
 * version and carries a dataId value, and ConfigResponse holds the returned JSON object through
 * getData and setData.
 */
package com.zenvelix.android.performance.config;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigNet {
    public static class ConfigRequest implements IMTOPDataObject, Serializable {
        public static final String API_NAME = "mtop.trip.fcecore.api.getstaticdata";
        public static final String VERSION = "1.0";
        public String dataId = "16246";
    }

    public static class ConfigResponse extends BaseOutDo implements IMTOPDataObject {

        private JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }
    }

}
