/*
 * Request and response types for an MTOP call that resolves a latitude and longitude into city
 * information. Request carries the coordinates as strings, plus two integer flags, a user IP and
 * an extensions string. Its constants give the API name and version, and both the ecode and
 * session flags are false. Response extends BaseOutDo and carries the result as an
 * MtopLocationInfoBean.
 */
package mivevan.android.location;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetLocationInfoFromMtop {
    public static class Request implements IMTOPDataObject {

        /**
         * Name, version and the two false flags describe the call; the flags mean neither ecode
         * nor a session is requested.
         */
        public static final String API_NAME = "mtop.trip.common.getCityCodeByLatitudeAndLongitude";
        public static final String VERSION = "1.0";
        public static final boolean NEED_ECODE = false;
        public static final boolean NEED_SESSION = false;

        /**
         * Coordinates travel as strings, so callers must format the doubles themselves.
         */
        private String latitude;
        private String longitude;
        private int includeGJ;
        private int needTrain;
        private String userIp;
        private String extensions;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public int getIncludeGJ() {
            return includeGJ;
        }

        public void setIncludeGJ(int includeGJ) {
            this.includeGJ = includeGJ;
        }

        public int getNeedTrain() {
            return needTrain;
        }

        public void setNeedTrain(int needTrain) {
            this.needTrain = needTrain;
        }

        public String getUserIp() {
            return userIp;
        }

        public void setUserIp(String userIp) {
            this.userIp = userIp;
        }

        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

    }

    /**
     * The response body is typed as MtopLocationInfoBean.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {

        private MtopLocationInfoBean data;

        /**
         * Overrides BaseOutDo's Object-typed accessor, so callers must cast the result to
         * MtopLocationInfoBean.
         */
        @Override
        public Object getData() {
            return data;
        }

        public void setData(MtopLocationInfoBean data) {
            this.data = data;
        }
    }
}
