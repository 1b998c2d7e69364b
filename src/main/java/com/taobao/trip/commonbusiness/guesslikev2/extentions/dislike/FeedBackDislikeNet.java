package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Sends the items the user does not want to see again ("dislike" feedback on a guess-you-like
 * card); the body goes in extParams.
 */
public class FeedBackDislikeNet {

    public static class Request implements IMTOPDataObject, Serializable {

        /**
         * A fixed serialVersionUID keeps serialised requests readable after fields are added, as
         * long as it is not changed.
         */
        private static final long serialVersionUID = 1L;

        /**
         * These are instance fields, not static ones, so every request object carries the API
         * name, version and flag.
         */
        public final String API_NAME = "mtop.trip.ssif.pattern.feedback";
        public final String VERSION = "1.0";
        public final boolean NEED_ECODE = false;

        public String bizType = "guessyoulike";
        public String platform = "android";
        /**
         * The dislike body goes here; bizType and platform keep their defaults unless set.
         */
        public JSONObject extParams;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {

        public JSONObject data;

        @Override
        public JSONObject getData() {
            // Null when the answer has no data.
            return data;
        }
    }
}
