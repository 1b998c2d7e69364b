package com.taobao.trip.commonbusiness.netrequest;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the click report of a resource (e.g. the praise guide).
 */
public class MtopCallbackData {
    /**
     * The nested classes are named plainly Request and Response, like those in the OCR packages.
     * Refer to them through MtopCallbackData to avoid a clash.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.tms.callback";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * A single report can name several resource holders. extraParams is one string shared by
         * all of them.
         */
        private List<String> resourceHolderNames;
        private String extraParams;

        public List<String> getResourceHolderNames() { return resourceHolderNames; }
        public void setResourceHolderNames(List<String> resourceHolderNames) { this.resourceHolderNames = resourceHolderNames; }
        public String getExtraParams() { return extraParams; }
        public void setExtraParams(String extraParams) { this.extraParams = extraParams; }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private Object data;

        @Override
        public Object getData() { return data; }
        public void setData(Object data) { this.data = data; }
    }
}
