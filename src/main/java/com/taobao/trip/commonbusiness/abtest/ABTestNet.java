package com.taobao.trip.commonbusiness.abtest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the A/B test buckets of a test group (or of one test code).
 */
public class ABTestNet {
    public static class Request implements IMTOPDataObject {
        /**
         * Mtop request settings: API name and version, with neither ecode nor a login session
         * needed.
         */
        public String API_NAME = "mtop.trip.abtest.getBucket";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public String appName;
        public String clientType;
        /**
         * The request asks either by group or by a single test code.
         */
        public String abtestGroup;
        public String abtestCode;
        public String clientVersion;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private BucketListData data;

        @Override
        public BucketListData getData() {
            return data;
        }

        public void setData(BucketListData data) {
            this.data = data;
        }
    }
}
