/*
 * Holds the request and response types for the mtop.wdcmunion.sendB2cCpsClickLog call, whose
 * response data is a plain string.
 */
package com.taobao.trip.commonbusiness.netrequest;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SendB2cCpsClickLogNet {
    public static class SendB2cCpsClickLogRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.wdcmunion.sendB2cCpsClickLog";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;

        public String sid;
        public String utdid;
        public String accept;
        /**
         * b2cid and referer start with fixed defaults that a caller may overwrite.
         */
        public String b2cid = "30945035";
        public String referer = "native null referer";
        public String e;

        /**
         * Returns the device utdid from UTDevice without storing it in the utdid field.
         */
        public String generatorUtdid(Context context) {
            String utdid = UTDevice.getUtdid(context);
            return utdid;
        }

        /**
         * Always returns the empty string; context is not used.
         */
        public String generatorAccept(Context context) {
            return "";
        }
    }

    public static class SendB2cCpsClickLogResponse extends BaseOutDo implements IMTOPDataObject {
        private String data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
