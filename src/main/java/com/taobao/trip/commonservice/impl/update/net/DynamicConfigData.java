package com.taobao.trip.commonservice.impl.update.net;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The gateway call that asks which dynamic resources (database, data packages) are newer than the
 * app's: the request names the app and database versions, the answer's data is the config JSON.
 */
public class DynamicConfigData {
    public static class Request implements IMTOPDataObject {
        /**
         * The API name and version select the gateway call. With NEED_ECODE and NEED_SESSION
         * false, the call asks for no signing code and no login session.
         */
        public String API_NAME = "mtop.trip.common.getDynamicConfig";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * The two versions are the request's only parameters and tell the gateway what the app
         * already has.
         */
        private String appVersion;
        private String dbVersion;

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(String dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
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
