package com.taobao.trip.commonbusiness.member.modle;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the user's membership record ("1" asks for the detail or points too).
 */
public class GetMemberData {
    /**
     * CheckMemberNet.Request extends this class, so changes to the fields or the API name change
     * that check too.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.member.getMemberInfo";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        /**
         * Sent as strings, where "1" asks for the detail or the points.
         */
        private String hasDetail;
        private String hasPoint;

        public String getHasDetail() { return hasDetail; }
        public void setHasDetail(String hasDetail) { this.hasDetail = hasDetail; }
        public String getHasPoint() { return hasPoint; }
        public void setHasPoint(String hasPoint) { this.hasPoint = hasPoint; }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        /**
         * The member record; CheckMemberNet reads the same answer with only isActive.
         */
        private MemberInfo data;

        @Override
        public MemberInfo getData() { return data; }
        public void setData(MemberInfo data) { this.data = data; }
    }
}
