/*
 * Request and response data objects for the guess-you-like compass MTOP call. Request fields are
 * filled by JimGuessCompassProvider's request-params callback: args carries the collected tap data
 * plus spmabc, and the coordinate and city fields stay null when no location was found. Response
 * keeps its data as a raw string.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.compass;

import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class RequestGuessCompassNet {

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.trip.ssif.pattern.guessyoulike";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String bizType = "guessyoulike";
        public String args;
        public String name = "trip_guess_you_like_common_compass";
        public Double latitude;
        public Double longitude;
        public String cityCode;
        public String cityName;
        /**
         * The app version is read each time a Request is constructed, using the static application
         * context.
         */
        public String version = Utils.GetAppVersion(StaticContext.context());
        public String platform = "android";
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private String data;

        @Override
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

}
