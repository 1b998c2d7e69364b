package com.taobao.trip.commonbusiness.member;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of joining the membership with the user's real name: isSuccess 1 when
 * joined, else desc tells why not.
 */
public class MemberActivivateNet {
    public static class Request implements IMTOPDataObject {
        /**
         * The same session and ecode flags as the other member requests.
         */
        public String API_NAME = "mtop.trip.member.activate";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        /**
         * The real name to join with; ZhifubaoCheckNet's name is offered as the default.
         */
        public String name;
    }

    public static class MemberActivateResponse implements Serializable {
        /**
         * 1 means joined. Any other value, including the default 0 when the field is missing,
         * means not joined and desc holds the reason.
         */
        public int isSuccess;
        public String desc;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private MemberActivateResponse data;

        @Override
        public MemberActivateResponse getData() {
            return data;
        }

        public void setData(MemberActivateResponse data) {
            this.data = data;
        }
    }
}
