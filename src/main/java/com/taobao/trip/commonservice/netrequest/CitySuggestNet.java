/*
 * Defines the data shapes for a city suggestion MTOP call. The request carries the input and
 * context, and the response keeps its payload as a raw string. Two families of result types
 * follow. Hotel results nest HotelDestination, then HotelSubDestination, then a list of
 * Destination, and each Destination may hold further Destination entries. City results hang off
 * CitySuggestData as a list of City, each with optional nearby cities, recommended cities and
 * airport details. Every type only stores values: no accessor validates, copies or converts
 * anything.
 */
package com.taobao.trip.commonservice.netrequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CitySuggestNet {

    /**
     * API_NAME and VERSION are instance fields, not static constants, so each request object
     * carries its own copy and may have it overwritten.
     */
    public static class CitySuggestRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.common.citySuggest";
        public String VERSION = "2.0";

        public String inputStr;
        public String clientJsonString;
        public String bizType;
        /**
         * region is an int here and stays 0 unless set, while the result types hold region as a
         * String.
         */
        public int region;
    }

    public static class CitySuggestResponse extends BaseOutDo implements IMTOPDataObject {

        /**
         * The payload is held as a String, and getData widens it to Object. Callers get back the
         * same raw string that setData stored, so any structured view needs parsing into the types
         * below.
         */
        private String data;// 返回值

        public Object getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
    /**
     * Top of the hotel result tree. The Destination list sits under extInfo.destination, and
     * either level is null until assigned.
     */
    public static class HotelDestination{
        public HotelSubDestination extInfo;

        public HotelSubDestination getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(HotelSubDestination extInfo) {
            this.extInfo = extInfo;
        }
        
    }
    public static class HotelSubDestination{
        public List<Destination> destination;
        public List<Destination> getDestination() {
            return destination;
        }
        public void setDestination(List<Destination> destination) {
            this.destination = destination;
        }
    
    }
    /**
     * One hotel-side suggestion entry. Every field except destinationExt is a package-private
     * String behind public accessors, so numeric-looking values such as price, point, rankScore,
     * hot and hotelCount are held as text. Unlike the City types, this class is not Serializable.
     */
    public static class Destination{
        /**
         * Free-form extra attributes keyed by name. The values are untyped Objects, so each one
         * must be checked or cast before use.
         */
        private Map<String, Object> destinationExt;

        public Map<String, Object> getDestinationExt() {
            return destinationExt;
        }

        public void setDestinationExt(Map<String, Object> destinationExt) {
            this.destinationExt = destinationExt;
        }
        String address;
        String price;
        String hotelDetailUrl;
        String point;
        String rankScore;
        String englishDisplayName;
        /**
         * Recursive: an entry can contain child Destination entries, so code walking the tree must
         * handle nesting and a null list at each level.
         */
        ArrayList<Destination> businessAreaWithCity;
        public ArrayList<Destination> getBusinessAreaWithCity() {
            return businessAreaWithCity;
        }

        public void setBusinessAreaWithCity(ArrayList<Destination> businessAreaWithCity) {
            this.businessAreaWithCity = businessAreaWithCity;
        }

        String cityCode;
        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        String destinationID;
        String displayName;
        String hot;

        String hotelCount;
        String id;
        String keyDisplayName;

        public String getDestinationID() {
            return destinationID;
        }

        public void setDestinationID(String destinationID) {
            this.destinationID = destinationID;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getHot() {
            return hot;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }

        public String getHotelCount() {
            return hotelCount;
        }

        public void setHotelCount(String hotelCount) {
            this.hotelCount = hotelCount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKeyWordsExtends() {
            return keyWordsExtends;
        }

        public void setKeyWordsExtends(String keyWordsExtends) {
            this.keyWordsExtends = keyWordsExtends;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevelDisplayName() {
            return levelDisplayName;
        }

        public void setLevelDisplayName(String levelDisplayName) {
            this.levelDisplayName = levelDisplayName;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getSubLevel() {
            return subLevel;
        }

        public void setSubLevel(String subLevel) {
            this.subLevel = subLevel;
        }

        public String getSuggest() {
            return suggest;
        }

        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }

        /**
         * These fields are declared after the accessors that use them. Declaration order does not
         * matter in Java, and the accessors above read these same fields.
         */
        String keyWordsExtends;
        String level;
        String levelDisplayName;
        String region;
        String subLevel;
        String suggest;
        String suggestName;

        public String getEnglishDisplayName() {
            return englishDisplayName;
        }

        public void setEnglishDisplayName(String englishDisplayName) {
            this.englishDisplayName = englishDisplayName;
        }

        public String getEnglishSuggestName() {
            return englishSuggestName;
        }

        public void setEnglishSuggestName(String englishSuggestName) {
            this.englishSuggestName = englishSuggestName;
        }

        String englishSuggestName;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getKeyDisplayName() {
            return keyDisplayName;
        }

        public void setKeyDisplayName(String keyDisplayName) {
            this.keyDisplayName = keyDisplayName;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRankScore() {
            return rankScore;
        }

        public void setRankScore(String rankScore) {
            this.rankScore = rankScore;
        }
        
        public String getHotelDetailUrl() {
            return hotelDetailUrl;
        }

        public void setHotelDetailUrl(String hotelDetailUrl) {
            this.hotelDetailUrl = hotelDetailUrl;
        }

    }
    // 解析数据实体类
    public static class CitySuggestData implements Serializable {

        /**
         * The explicit id keeps serialized CitySuggestData readable after compatible field
         * changes. cityList is null until setCityList or a direct assignment fills it.
         */
        private static final long serialVersionUID = -752603368095802678L;
        public List<City> cityList;

        public List<City> getCityList() {
            return cityList;
        }

        public void setCityList(List<City> cityList) {
            this.cityList = cityList;
        }
    }

    /**
     * City is Serializable like CitySuggestData, and so are its nested types, so a filled list can
     * be serialized.
     */
    public static class City implements Serializable {

        /**
         * isProvince is a String, not a boolean, so its values are text.
         */
        public String cityName;
        public String cityCode;
        public String suggestName;
        public String region;
        /**
         * nearBys and recommendCities start null. The getters return the stored list itself, so
         * changes made through a returned list show up in this City.
         */
        public List<NearByCity> nearBys;
        public String country;
        public String province;
        public String isProvince;
        public List<RecommendCity> recommendCities;
        public String visaType;
        /**
         * AirportInfo has no getter or setter here, so it is read and written only through this
         * public field.
         */
        public AirportInfo airportInfo;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public List<NearByCity> getNearBys() {
            return nearBys;
        }

        public void setNearBys(List<NearByCity> nearBys) {
            this.nearBys = nearBys;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getIsProvince() {
            return isProvince;
        }

        public void setIsProvince(String isProvince) {
            this.isProvince = isProvince;
        }

        public List<RecommendCity> getRecommendCities() {
            return recommendCities;
        }

        public void setRecommendCities(List<RecommendCity> recommendCities) {
            this.recommendCities = recommendCities;
        }

        public String getVisaType() {
            return visaType;
        }

        public void setVisaType(String visaType) {
            this.visaType = visaType;
        }
    }

    /**
     * A lighter city entry with no nearby, country or airport data. Like NearByCity, it declares
     * no serialVersionUID, so the JVM derives one from the class shape. Adding or removing fields
     * changes that id, and data serialized before the change can no longer be read back.
     */
    public static class RecommendCity implements Serializable {

        public String cityName;
        public String cityCode;
        public String suggestName;
        public String region;
        public String province;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    public static class NearByCity implements Serializable {

        public String cityName;
        public String cityCode;
        public String suggestName;
        public String region;
        /**
         * distance is kept as text, with no unit or number type enforced.
         */
        public String distance;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }

    public static class AirportInfo implements Serializable {

        private static final long serialVersionUID = -4693937061034252529L;
        public String airportName;
        /**
         * Absent values leave hotRatio at 0 and both booleans at false. country here is a boolean,
         * unlike the String country on City.
         */
        public int hotRatio;
        public boolean city;
        public boolean country;
    }
}
