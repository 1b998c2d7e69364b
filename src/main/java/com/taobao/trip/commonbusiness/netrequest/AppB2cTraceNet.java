package com.taobao.trip.commonbusiness.netrequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the install report of a rebate channel (b2c trace).
 */
public class AppB2cTraceNet {
    public static class AppB2cTraceRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.wdcmunion.appB2cTrace";
        public String VERSION = "1.0";
        /**
         * NEED_SESSION false lets the report go out without a signed-in user.
         */
        public boolean NEED_SESSION = false;

        public long buyerId;
        public String uTdId;
        public String pid;
        public String invokerId;
        public long b2cId;
    }

    public static class AppB2cTraceResponse extends BaseOutDo implements IMTOPDataObject {
        private String data;

        /**
         * Declared as Object but always holds the String set below.
         */
        @Override
        public Object getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
