/*
 * Decides whether to ask the user to switch to the city they were just located in, and remembers
 * the city they accept. showDialog takes the current location from LocationManager, or requests
 * one, and hands it to process. process compares it with the saved city from getCityInfo, then
 * either shows a confirm/cancel alert or reports onCanceled straight away. Confirming stores the
 * new city through setCityInfo, which keeps a copy in memory and a JSON copy in SharedPreferences.
 * The static fields cityInfo, hasShown and lastLocation are shared by every caller in the process,
 * so a city that was already offered once is not offered again while the process lives.
 */
package mivevan.android.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;

import java.io.Serializable;
import java.util.Locale;

public class ChangeCityDialogManager {
    private static final String HISTORY_CITY_SP = "history_city_sp";
    private static final String HISTORY_CITY_KEY = "history_city_key";
    /**
     * Takes a single %s, which process fills with the located city name.
     */
    private static final String MSG_FORMAT = "亲，定位到你在\"%s\"，是否切换？";

    /**
     * Lazily loaded from preferences; while it is null, every getCityInfo call reads the
     * preferences again until a city is stored.
     */
    private static CityInfo cityInfo = null;
    /**
     * hasShown and lastLocation are set together in process and live only in memory, so a process
     * restart allows the prompt again.
     */
    private static boolean hasShown = false;
    private static LocationVO lastLocation = null;

    /**
     * Returns the cached city, loading it from preferences on first use; the result is null when
     * nothing has been saved.
     */
    public static CityInfo getCityInfo() {
        if (cityInfo == null) {
            cityInfo = getFromSp();
        }
        return cityInfo;
    }

    public static void setCityInfo(CityInfo cityInfo) {
        if (cityInfo != null) {
            // Caches a copy so later edits to the caller's object do not change the cached value;
            // the caller's object is the one serialized.
            ChangeCityDialogManager.cityInfo = new CityInfo(cityInfo);
            saveToSp(cityInfo);
        } else {
            ChangeCityDialogManager.cityInfo = null;
            // Null clears both the in-memory copy and the persisted entry; commit writes
            // synchronously.
            StaticContext.context().getSharedPreferences(HISTORY_CITY_SP, Context.MODE_PRIVATE).edit().remove(HISTORY_CITY_KEY).commit();
        }
    }

    private static CityInfo getFromSp() {
        String json = StaticContext.context()
                .getSharedPreferences(HISTORY_CITY_SP, Context.MODE_PRIVATE)
                .getString(HISTORY_CITY_KEY, null);

        // A missing or empty value means no city has been saved yet.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return JSON.parseObject(json, CityInfo.class);
    }

    private static void saveToSp(CityInfo cityInfo) {
        if (cityInfo == null) {
            return;
        }

        SharedPreferences sp = StaticContext.context().getSharedPreferences(HISTORY_CITY_SP, Context.MODE_PRIVATE);
        String json = JSON.toJSONString(cityInfo);
        sp.edit().putString(HISTORY_CITY_KEY, json).commit();
    }

    /**
     * With no known location, a fresh fix is requested; if locating fails, the listener receives
     * onCanceled(null) and no dialog appears.
     */
    public static void showDialog(final Activity activity, final OnChangeCityDialogClickListener listener) {
        LocationVO locationVO = LocationManager.getInstance().getLocation();

        if (locationVO == null) {
            LocationManager.getInstance().request(new LocationChangeListener() {
                @Override
                public void onLocationChange(LocationVO vo) {
                    process(activity, listener, vo);
                }

                @Override
                public void onLocationFailed(int code, String message) {
                    listener.onCanceled(null);
                }
            });
        } else {
            process(activity, listener, locationVO);
        }

    }

    private static void process(final Activity activity, final OnChangeCityDialogClickListener listener, LocationVO locationVO) {
        final CityInfo sp = getCityInfo();
        // Built even when no dialog is shown, so both callbacks receive the located city; its
        // countryCode is always null.
        final CityInfo currentCityInfo = new CityInfo(locationVO);
        if (needShowChangeCityPopUp(locationVO, sp)) {
            // Recorded before the user answers, so pressing cancel also suppresses another prompt
            // for the same city.
            hasShown = true;
            lastLocation = locationVO;
            String msg = String.format(Locale.CHINESE, MSG_FORMAT, locationVO.getCity());
            new UIHelper(activity).alert(null,
                    msg,
                    "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setCityInfo(currentCityInfo);
                            if (listener != null) {
                                listener.onConfirmed(currentCityInfo);
                            }
                        }
                    },
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onCanceled(currentCityInfo);
                            }
                        }
                    });
        } else {
            listener.onCanceled(currentCityInfo);
        }
    }

    /**
     * Trace: no location gives false; no saved city gives true; a prompt already shown this
     * process for the same city name gives false; a located city matching the saved one gives
     * false; otherwise true. Example: saved Hangzhou, located Shanghai, no earlier prompt gives
     * true; a later call still in Shanghai gives false even if the user cancelled.
     */
    private static boolean needShowChangeCityPopUp(LocationVO current, CityInfo sp) {
        if (current == null) {
            return false;
        }

        if (sp == null) {
            return true;
        }

        if (hasShown) {

            if (lastLocation == null) {
                return false;
            }

            if (TextUtils.equals(lastLocation.getCity(), current.getCity())) {
                return false;
            }
        }

        if (isSameCity(current, sp)) {
            return false;
        }

        return true;
    }

    private static boolean isSameCity(LocationVO vo, CityInfo cityInfo) {
        // A match on either the name or the code counts as the same city, so one matching field is
        // enough to suppress the prompt.
        return TextUtils.equals(vo.getCity(), cityInfo.city) || TextUtils.equals(vo.getCityCode(), cityInfo.cityCode);
    }

    /**
     * Snapshot of a chosen city, persisted as JSON by saveToSp and read back by getFromSp.
     */
    public static class CityInfo implements Serializable {
        String city;
        String cityCode;
        String country;
        String countryCode;
        String province;
        double longitude;
        double latitude;

        public CityInfo() {
        }

        public CityInfo(CityInfo info) {
            this(info.city, info.cityCode, info.country, info.countryCode, info.province, info.latitude, info.longitude);
        }

        /**
         * Copies the location fields and leaves countryCode null.
         */
        private CityInfo(LocationVO vo) {
            this(vo.getCity(), vo.getCityCode(), vo.getCountry(), null, vo.getProvince(), vo.getLatitude(), vo.getLongtitude());
        }

        public CityInfo(String city, String cityCode, String country, String countryCode, String province, double latitude, double longitude) {
            this.city = city;
            this.cityCode = cityCode;
            this.country = country;
            this.countryCode = countryCode;
            this.province = province;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCityCode() {
            return cityCode;
        }

        /**
         * fastjson binds the snake_case key city_code to this setter when parsing.
         */
        @JSONField(name = "city_code")
        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCountryCode() {
            return countryCode;
        }

        /**
         * Same binding for the key country_code.
         */
        @JSONField(name = "country_code")
        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

    }

    public interface OnChangeCityDialogClickListener {
        void onConfirmed(CityInfo currentCityInfo);

        void onCanceled(CityInfo currentCityInfo);
    }
}
