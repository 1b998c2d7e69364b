package com.taobao.trip.share.netrequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 发券分享活动, step one: tells the server that the page at url is being shared, so a share gift
 * activity can be created for it. The answer's data is kept as JSON text.
 */
public class QueryGiftShareActivityCreate {

    public static class MtopTripwmiscSharegiftShareRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.wmisc.sharegift.share";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        /**
         * Sent with the login session, so the share must come from a signed-in user.
         */
        public boolean NEED_SESSION = true;

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class MtopTripwmiscSharegiftShareResponse extends BaseOutDo implements IMTOPDataObject {
        private String data;

        /**
         * Narrows BaseOutDo's return type to String; callers get the JSON unparsed.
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
