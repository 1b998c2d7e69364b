package com.taobao.trip.commonbusiness.member;

import com.taobao.trip.commonbusiness.member.modle.GetMemberData;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The membership check of the join page: the same member record request as GetMemberData,
 * answered with whether the user has joined (isActive 0 = not yet).
 */
public class CheckMemberNet {
    /**
     * It inherits the API name, version, flags and detail and point fields of
     * GetMemberData.Request, so it calls the same API.
     */
    public static class Request extends GetMemberData.Request {
    }

    public static class MemberCheckData implements Serializable {
        /**
         * 0 means not joined. A field missing from the answer stays at Java's default 0 and so
         * also reads as not joined.
         */
        public int isActive;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private MemberCheckData data;

        @Override
        public MemberCheckData getData() {
            return data;
        }

        public void setData(MemberCheckData data) {
            this.data = data;
        }
    }
}
