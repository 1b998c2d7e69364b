/*
 * Describes the request and response for the journey-plan MTOP call. The request carries the
 * session, API, version and paging, plan and POI fields. The response unwraps one nesting level so
 * that getData yields the journey card model directly.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CommonJourneyPlanNet implements Serializable {
    public static class CommonJourneyPlanRequest implements IMTOPDataObject {
        public boolean NEED_SESSION = true;
        public String API_NAME = "mtop.trip.spoi.journeyPlans";
        public boolean NEED_ECODE = false;
        public String VERSION = "1.0";
        public String pageNo;
        public String planId;
        public String sPoiId;
    }

    public static class CommonJourneyPlanResponse extends BaseOutDo {
        @Override
        public JourneyCardDataModel getData() {
            // Returns null when the outer wrapper is missing; otherwise it returns the inner
            // model, which may itself be null.
            return data==null?null:data.data;
        }

        public void setData(JourneyPlanResponseData data) {
            this.data = data;
        }

        public JourneyPlanResponseData data;

        public static class JourneyPlanResponseData implements Serializable{
            public JourneyCardDataModel data;
        }
    }
}
