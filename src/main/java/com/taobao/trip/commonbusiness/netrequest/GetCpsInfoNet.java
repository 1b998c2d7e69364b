package com.taobao.trip.commonbusiness.netrequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the rebate (cps) settings of an install channel: whether to report, the
 * pid to report with, and how long a report protects the channel.
 */
public class GetCpsInfoNet {
    public static class GetCpsInfoRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.cps.getCpsInfo";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = false;

        /**
         * deviceId and channel are the only values sent. Unlike most requests here, no NEED_ECODE
         * field is declared.
         */
        public String deviceId;
        public String channel;
    }

    /**
     * A boolean the answer leaves out reads as false, so a missing enable or shouldReport means no
     * report.
     */
    public static class CpsInfoData implements IMTOPDataObject {
        public boolean enable;
        public boolean shouldReport;
        public String pid;
        public String channel;
        /**
         * Days a report keeps the channel from reporting again.
         */
        public int protectTime;
    }

    public static class GetCpsInfoResponse extends BaseOutDo implements IMTOPDataObject {
        private CpsInfoData data;

        @Override
        public CpsInfoData getData() {
            return data;
        }

        public void setData(CpsInfoData data) {
            this.data = data;
        }
    }
}
