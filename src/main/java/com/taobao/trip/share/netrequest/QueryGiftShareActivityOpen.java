package com.taobao.trip.share.netrequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 发券分享活动, step two: tells the server that the shared page at url was opened from shareUser's
 * share. The answer's data is kept as JSON text.
 */
public class QueryGiftShareActivityOpen {

    public static class MtopTripwmiscSharegiftShareOprRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.wmisc.sharegift.shareOpr";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        /**
         * Sent with the login session, so the opener must be signed in too.
         */
        public boolean NEED_SESSION = true;

        private String url;
        /**
         * Says whose share was opened; together with url it points the server to the step-one
         * share.
         */
        private String shareUser;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getShareUser() {
            return shareUser;
        }

        public void setShareUser(String shareUser) {
            this.shareUser = shareUser;
        }
    }

    public static class MtopTripwmiscSharegiftShareOprResponse extends BaseOutDo implements IMTOPDataObject {
        private String data;

        @Override
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
