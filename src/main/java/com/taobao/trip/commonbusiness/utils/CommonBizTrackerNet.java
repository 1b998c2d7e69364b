/*
 * Request and response types for the remote common-config call that
 * CommonBizTracker.updateStashMap sends to get the spm-to-page-code table.
 */
package com.taobao.trip.commonbusiness.utils;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CommonBizTrackerNet {
    public static class Request implements IMTOPDataObject {
        public String type;

        /**
         * These request fields name the remote API, its version and its session and ecode flags,
         * and they travel with the type field.
         */
        public String API_NAME = "mtop.trip.train.commonconfig";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private CommonBizConfigBean data;

        public CommonBizConfigBean getData() {
            return data;
        }

        public void setData(CommonBizConfigBean data) {
            this.data = data;
        }
    }

    /**
     * checkCode is compared with the locally stored version. content is the JSON table that
     * CommonBizTracker stores and later reads back as an object with a "data" array.
     */
    public static class CommonBizConfigBean implements Serializable {
        public String checkCode;
        public String content; // stashmap
        public String type;
    }

}
