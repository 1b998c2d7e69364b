package com.taobao.trip.commonbusiness.netrequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the award sent when a cross-sale card or item is clicked, carrying the
 * card's action parameter.
 */
public class AwardNet {
    /**
     * NEED_ECODE and NEED_SESSION are both true here, unlike most requests in this package.
     * actionParam is the only value this request carries.
     */
    public static class AwardNetRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.crossmarketing.award";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        private String actionParam;

        public String getActionParam() { return actionParam; }
        public void setActionParam(String actionParam) { this.actionParam = actionParam; }
    }

    public static class AwardNetResponse extends BaseOutDo implements IMTOPDataObject {
        /**
         * The answer's data is kept as a plain Object. Nothing in this class gives it a shape.
         */
        private Object data;

        @Override
        public Object getData() { return data; }
        public void setData(Object data) { this.data = data; }
    }
}
