/*
 * Describes the request and response for the default map search MTOP call, keyed by destination
 * and POI ids. Like the journey-plan response, the response wraps its payload once, and getData
 * unwraps that wrapper.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SuggestDefaultNet implements Serializable {
    public static class SuggestDefaultRequest implements IMTOPDataObject {
        public boolean NEED_SESSION = true;
        public String API_NAME = "mtop.trip.mdd.map.search.default";
        public boolean NEED_ECODE = false;
        public String VERSION = "1.0";
        public String destId;
        public String poiId;
    }

    public static class SuggestDefaultResponse extends BaseOutDo {

        @Override
        public SuggestDefaultResult getData() {
            // Null-safe unwrap: yields null when no wrapper was parsed, otherwise the inner
            // result.
            return data==null?null:data.getData();
        }

        public void setData(ResponseData data) {
            this.data = data;
        }

        public ResponseData data;

        /**
         * Package-private, so only setData and getData on the response expose it outside this
         * package.
         */
        static class ResponseData implements Serializable{

            public SuggestDefaultResult getData() {
                return data;
            }

            public void setData(SuggestDefaultResult data) {
                this.data = data;
            }

            private SuggestDefaultResult data;

        }

    }
}
