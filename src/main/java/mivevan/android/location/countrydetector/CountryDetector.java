/*
 * Keeps a process-wide domestic, foreign or unknown flag, cached in a static field and persisted
 * in shared preferences. fetch decides it from the current location when one exists. Otherwise it
 * asks for an IP lookup, whose JSON reply sets the flag later. getCountryType loads the stored
 * value lazily while the field is still unknown.
 */
package mivevan.android.location.countrydetector;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.location.internal.Converter;

public class CountryDetector {

    private static final String TRIP_COUNTRY_DETECTOR_FILE = "zenvelix_region_detector";
    private static final String TRIP_COMMON_USER_ENV_KEY = "zenvelix_common_user_region_status";
    public static final int DOMESTIC = 0;
    public static final int FOREIGN = 1;
    public static final int UNKNOWN = -1;
    /**
     * Static, so all callers share it; -1 means not yet set or loaded.
     */
    private static int countryType = -1;

    private static class Holder {
        private static final CountryDetector INSTANCE = new CountryDetector();
    }

    public static CountryDetector getInstance() {
        return Holder.INSTANCE;
    }

    public int getCountryType() {
        // If preferences are unavailable or hold no value, the field stays -1 and the read is
        // tried again on the next call.
        if(countryType == -1 ){
            // 未设置时读取本地持久化值
            SharedPreferences preferences = FSharedPreferences.
                    getSharedPreferences(TRIP_COUNTRY_DETECTOR_FILE);
            if(preferences != null ){
                countryType = preferences.getInt(TRIP_COMMON_USER_ENV_KEY, -1);
            }
        }
        return countryType;
    }

    public void setCountryType(int countryType){
        CountryDetector.countryType = countryType;
        SharedPreferences preferences = FSharedPreferences.
                getSharedPreferences(TRIP_COUNTRY_DETECTOR_FILE);
        if(preferences != null ){
            // apply writes in the background, but the static field is already updated, so reads
            // see the new value at once.
            preferences.edit().putInt(TRIP_COMMON_USER_ENV_KEY, CountryDetector.countryType).apply();
        }
    }

    public void fetch(){
        LocationVO locationVO = LocationManager.getInstance().getLocation();
        if(locationVO != null ){
            // 定位服务获取到定位信息
            if(Converter.isMainlandChina(locationVO)){
                // Only a country exactly equal to mainland China counts as domestic; any other
                // non-null location, including one with an empty country, is stored as foreign.
                setCountryType(DOMESTIC);
            } else{
                setCountryType(FOREIGN);
            }
        } else {
            // 使用IP判断国内外
            IPDataResolverNet.request(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage message) {
                    super.onFinish(message);
                    try{
                        JSONObject object = (JSONObject) message.getResponseData();
                        if(object == null ) {
                            return ;
                        }
                        // Only the string "1" marks abroad, and any other value or a missing key
                        // counts as domestic. A null reply or an exception leaves the type
                        // unchanged.
                        if("1".equals(object.getString("isAbroad"))){
                            setCountryType(FOREIGN);
                        } else {
                            setCountryType(DOMESTIC);
                        }
                    } catch (Exception ignore){
                    }
                }
            });
        }
    }

}
