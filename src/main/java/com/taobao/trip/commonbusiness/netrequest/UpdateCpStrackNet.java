package com.taobao.trip.commonbusiness.netrequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the launch report that ties the device (utdid) to the signed-in
 * session for cps tracking.
 */
public class UpdateCpStrackNet {
    public static class UpdateCpStrackRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.wdcmunion.updateCpsTrack";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        /**
         * Both values are sent as given. NEED_SESSION is true, so the call goes with the signed-in
         * session.
         */
        public String sid;
        public String utdid;
    }

    public static class UpdateCpStrackResponse extends BaseOutDo implements IMTOPDataObject {
        private String data;

        /**
         * getData is declared as Object, so callers must cast to reach the String. setData takes a
         * String.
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
