package com.taobao.trip.share.netrequest;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server for the share code (password) of a URL; the answer's result is the code.
 */
public class GetShareCode {

    public static class Request implements IMTOPDataObject {
        /**
         * API name and version together pick the server endpoint.
         */
        public String API_NAME = "mtop.trip.common.getShareCode";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        /**
         * Sent without a login session, so it works when signed out.
         */
        public boolean NEED_SESSION = false;

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private ShareCodeData data;

        @Override
        public ShareCodeData getData() {
            return data;
        }

        public void setData(ShareCodeData data) {
            this.data = data;
        }
    }

    public static class ShareCodeData implements Serializable {
        /**
         * Null when the answer carries no result.
         */
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
