package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;

/**
 * Rows of the mtop.trip.mdd.search reply (CommonSuggestSearchNet).
 */
public class CommonSuggestSearchResult implements Serializable {

    public static class QueryData implements Serializable {
        public String id;
        /** Name with the matched words in highlight spans. */
        public String hlName;
        public String subName;
        /** RESTAURANT, SCENIC, PLAY, HOTEL, SHOPPING, ILLEGAL. */
        public String subType;
        /**
         * Text, not a boolean, as in the other map models.
         */
        public String isAbroad;
    }
}
