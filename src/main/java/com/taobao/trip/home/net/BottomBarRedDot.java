/*
 * Defines the MTOP request and response for the red-dot query, plus a serializable bean for its
 * payload. The request carries only the API fields. The response exposes the payload as an untyped
 * JSONObject.
 */
package com.taobao.trip.home.net;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class BottomBarRedDot {

    public static class Request implements IMTOPDataObject{
        public String API_NAME = "mtop.alitrip.btrip.msg.getreddot" ;
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true ;
        public boolean NEED_SESSION = true ;


        public Request() {
        }
    }
    public static class Response extends BaseOutDo implements IMTOPDataObject{
        private JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }

    }

    public static class ModuleBean implements Serializable{
        private static final long serialVersionUID = -8176571312635365171L;
        /**
         * JSONField binds the JSON keys haveRedDot and showMsg to these m-prefixed fields, which
         * have no accessors in this class.
         */
        @JSONField(name = "haveRedDot")
        private boolean mHaveRedDot;
        @JSONField(name = "showMsg")
        private String mShowMsg;

    }
}
