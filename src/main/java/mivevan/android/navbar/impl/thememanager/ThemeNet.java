package mivevan.android.navbar.impl.thememanager;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The theme request: where the user is and which app version asks, plus the icon query (fcData).
 * The answer's result.data is a ThemeData.ResultBean as JSON.
 */
public class ThemeNet {

    /**
     * These public field names are read as the request's API name, version and session flags, so
     * they must not be renamed.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.theme.getAppTheme";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = false;
        public boolean NEED_ECODE = false;

        /**
         * These are boxed, so an unknown location can stay null instead of 0.0.
         */
        private Double latitude;
        private Double longitude;
        private String cityCode;
        /**
         * This is the app version from the class comment, which is separate from VERSION, the API
         * version.
         */
        private String version;
        /**
         * This is public with no accessors, so callers set it directly.
         */
        public String fcData;

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
