/*
 * Request and response types for the token call: Request carries the API name, version, the
 * NEED_ECODE and NEED_SESSION flags, and bizType. Response carries the OssSTSToken that OssMtop
 * hands to its listener.
 */
package com.taobao.trip.commonservice.utils.oss;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OssAcessTokenRequest {


    public static class Request implements IMTOPDataObject {

        /**
         * The default is the STS name. OssMtop sets this field explicitly on every call, to the
         * STS name or to the other name.
         */
        private String API_NAME = "mtop.zenvelix.travelvc.common.oss.stsToken";

        private String VERSION = "1.0";

        private boolean NEED_ECODE = false;

        private boolean NEED_SESSION = false;

        /**
         * Left at 0 unless setBizType is called; OssMtop always sets it from its argument.
         */
        private int bizType;

        public String getAPI_NAME() {
            return API_NAME;
        }

        public void setAPI_NAME(String API_NAME) {
            this.API_NAME = API_NAME;
        }

        public String getVERSION() {
            return VERSION;
        }

        public void setVERSION(String VERSION) {
            this.VERSION = VERSION;
        }

        public boolean isNEED_ECODE() {
            return NEED_ECODE;
        }

        public void setNEED_ECODE(boolean NEED_ECODE) {
            this.NEED_ECODE = NEED_ECODE;
        }

        public boolean isNEED_SESSION() {
            return NEED_SESSION;
        }

        public void setNEED_SESSION(boolean NEED_SESSION) {
            this.NEED_SESSION = NEED_SESSION;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

    }


    /**
     * Typed result class that OssMtop passes into the request message, so the response data can be
     * cast to it.
     */
    public static class Response extends BaseOutDo {
        private OssSTSToken data;

        @Override
        public OssSTSToken getData() {
            return this.data;
        }

        public void setData(OssSTSToken data) {
            this.data = data;
        }
    }
}
