/*
 * Describes the request and response for the version 2.0 suggestion search MTOP call. The request
 * sends a city, query text, paging values and POI types. The response returns a ResponseData
 * holding the more-results flag and the list of query results.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CommonSuggestSearchNet implements Serializable{
    public static class SuggestSearchRequest implements IMTOPDataObject{
        public boolean NEED_SESSION = true;
        public String API_NAME = "mtop.trip.mdd.search";
        public boolean NEED_ECODE = false;
        public String VERSION = "2.0";

        public String cityId;
        public String query;
        public String pageSize;
        public String pageNo;
        /**
         * A JSON array encoded as a string, so by default only the "POI" type is requested.
         */
        public String destPoiTypes = "[\"POI\"]";

    }

    public static class SuggestSearchResponse extends BaseOutDo {

        @Override
        public ResponseData getData() {
            // Returns the field whether or not it is null, so callers must null-check before
            // reading hasMore or the list.
            return data==null?null:data;
        }

        public void setData(ResponseData data) {
            this.data = data;
        }

        public ResponseData data;

        public static class ResponseData implements Serializable{
            /**
             * Set by the server when further pages exist; callers would raise pageNo to fetch
             * them.
             */
            public boolean hasMore;

            public List<CommonSuggestSearchResult.QueryData> getData() {
                return data;
            }

            public void setData(List<CommonSuggestSearchResult.QueryData> data) {
                this.data = data;
            }

            private List<CommonSuggestSearchResult.QueryData> data;

        }
    }
}
