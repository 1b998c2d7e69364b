package com.taobao.trip.commonbusiness.member;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the real name on the user's payment account, offered as the default
 * name when joining the membership.
 */
public class ZhifubaoCheckNet {
    public static class Request implements IMTOPDataObject {
        /**
         * Needs the signed-in user's session, like the other member requests.
         */
        public String API_NAME = "mtop.trip.member.getAlipayName";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
    }

    public static class ZhiFuBaoCheckResponse implements Serializable {
        /**
         * Used as the default for MemberActivivateNet.Request.name.
         */
        public String name;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private ZhiFuBaoCheckResponse data;

        @Override
        public ZhiFuBaoCheckResponse getData() {
            return data;
        }

        public void setData(ZhiFuBaoCheckResponse data) {
            this.data = data;
        }
    }
}
