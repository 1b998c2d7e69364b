/*
 * Static helpers that turn either a server location bean or an AMap fix into the app's LocationVO,
 * and that classify country strings. The AMap path normalises city and country names, then builds
 * an address by joining the non-empty province, city, district and road. CountryDetector relies on
 * isMainlandChina to split domestic from foreign.
 */
package mivevan.android.location.internal;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;

import mivevan.android.location.LocationVO;
import mivevan.android.location.MtopLocationInfoBean;
import mivevan.android.permission.PermissionsHelper;

public final class Converter {
    private Converter(){}

    public static LocationVO convert(MtopLocationInfoBean aLocation) {
        // Null city, detail and country are filled in on the input bean itself, so the caller's
        // object changes. A null detail falls back to the city name.
        if(aLocation.getCityName() == null) aLocation.setCityName("");
        if(aLocation.getDetail() == null) aLocation.setDetail(aLocation.getCityName());
        if(aLocation.getCountry() == null) aLocation.setCountry("");
        LocationVO fLocation = new LocationVO();
        fLocation.setProvider(aLocation.getSource());
        fLocation.setAddress(aLocation.getDetail());
        fLocation.setIataCode(aLocation.getIataCode());
        fLocation.setCountry(aLocation.getCountry());
        fLocation.setProvince(aLocation.getProvince());
        fLocation.setCity(aLocation.getCityName());
        fLocation.setFullCityName(aLocation.getFullCityName());
        fLocation.setCityCode(aLocation.getCityCode());
        fLocation.setDistrict(aLocation.getDistrict());
        fLocation.setDivisionId(aLocation.getDivisionId());
        // The fine flag reflects the app's current fine-location permission, not anything in the
        // bean.
        fLocation.setFineLocation(PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION));
        double latitude = 0 ;
        double longtitude = 0 ;
        // If a coordinate is null or not a number, parsing stops there. A bad latitude leaves both
        // values at 0, and a bad longitude keeps the parsed latitude.
        try{
            latitude = Double.parseDouble(aLocation.getLatitude());
            longtitude = Double.parseDouble(aLocation.getLongtitude());
        } catch (Exception e){
            Log.w("StackTrace",e);
        }
        fLocation.setLatitude(latitude);
        fLocation.setLongtitude(longtitude);
        // Both longitude setters, setLongtitude and setLongitude, get the same value.
        fLocation.setLongitude(longtitude);
        fLocation.setPois(aLocation.getPois());
        fLocation.setAois(aLocation.getAois());
        return fLocation;
    }

    public static LocationVO convert(AMapLocation aMapLocation) {
        // A null fix or any non-zero error code returns null.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            LocationVO zenvelixLocation = new LocationVO();
            String city = aMapLocation.getCity();
            if(!TextUtils.isEmpty(city) ) {
                // Example: 北京市 has three characters and ends in 市, so it becomes 北京; a
                // two-character city keeps its suffix.
                city = removeSuffix(city, "市");
                if (city.startsWith("台湾")) {
                    zenvelixLocation.setCountry("中国台湾");
                    city = "";
                }
            }

            zenvelixLocation.setCountry(aMapLocation.getCountry());
            zenvelixLocation.setLongtitude(aMapLocation.getLongitude());
            zenvelixLocation.setLongitude(aMapLocation.getLongitude());
            zenvelixLocation.setLatitude(aMapLocation.getLatitude());
            zenvelixLocation.setProvince(aMapLocation.getProvince());
            zenvelixLocation.setCity(city);
            zenvelixLocation.setDistrict(aMapLocation.getDistrict());
            zenvelixLocation.setProvider(aMapLocation.getProvider());
            zenvelixLocation.setCityCode(aMapLocation.getCityCode());
            zenvelixLocation.setFineLocation(PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION));

            if("香港特別行政區".equals(city) ) {
                zenvelixLocation.setCity("香港");
                zenvelixLocation.setCountry("中国香港");
            } else if("澳門特別行政區".equals(city)){
                zenvelixLocation.setCity("澳门");
                zenvelixLocation.setCountry("中国澳门");
            } else if("china".equalsIgnoreCase(city)) {
                zenvelixLocation.setCountry("中国");
            }

            // A non-empty country that contains neither 中国 nor china keeps its name and gets the
            // city as its only synonym. Every other country, including an empty one or 中国香港, is
            // stored as 中国.
            if(isAbroad(zenvelixLocation.getCountry())){
                zenvelixLocation.setGlobalCitySynonym(new String[]{zenvelixLocation.getCity()});
            } else{
                zenvelixLocation.setCountry("中国");
            }

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(aMapLocation.getProvince())) {
                sb.append(aMapLocation.getProvince());
            }

            // The city is skipped when it equals the province, so it is not named twice. The raw
            // AMap values are used here, not the trimmed city.
            if (!TextUtils.isEmpty(aMapLocation.getCity()) && !aMapLocation.getCity().equals(aMapLocation.getProvince())) {
                sb.append(aMapLocation.getCity());
            }

            if (!TextUtils.isEmpty(aMapLocation.getDistrict())) {
                sb.append(aMapLocation.getDistrict());
            }

            if (!TextUtils.isEmpty(aMapLocation.getRoad())) {
                sb.append(aMapLocation.getRoad());
            }
            zenvelixLocation.setAddress(sb.toString());
            return zenvelixLocation;
        }
        return null;
    }

    public static String removeSuffix(String srcStr, String suffix){
        String result = srcStr;
        // The suffix is stripped only when the string has more than two characters and the first
        // occurrence of the suffix is its last character.
        if(!TextUtils.isEmpty(result) && result.length() > 2 && result.indexOf(suffix) == result.length()-1){
            result = result.substring(0,result.length()-1);
        }
        return  result;
    }

    public static boolean isAbroad(String country){
        if(TextUtils.isEmpty(country)){
            return false;
        }
        // The match is case-sensitive, so China spelled with a capital letter counts as abroad.
        return (!country.contains("中国") && !country.contains("china"));
    }

    public static boolean isMainlandChina(LocationVO location) {
        if (location == null) {
            return false;
        }
        // Only an exact match counts; a null country or 中国香港 gives false.
        return TextUtils.equals(location.getCountry(), "中国");
    }
}
