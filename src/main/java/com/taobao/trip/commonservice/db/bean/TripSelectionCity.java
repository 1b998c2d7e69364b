package com.taobao.trip.commonservice.db.bean;

import java.io.Serializable;

/**
 * A city as the city pickers show it.
 */
public class TripSelectionCity implements Serializable {
    /**
     * This class carries no ORMLite annotations, so it is not a table; only Java serialization
     * applies to it.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String pinyin;
    private String iataCode;
    /**
     * Kept as text here, whereas the hotel beans hand out cityCode as int.
     */
    private String cityCode;
    /**
     * Kept as text, while the table beans hold hot as int; setHot(int) bridges the two.
     */
    private String hot;
    private String cityId;
    private int cityLevel;
    private String cityName;
    private String cityPinyin;
    private String citySynonym;
    private String countryName;
    private String airportName;
    private String provinceName;
    private String nearStation;
    private String fullCityEnglishName;
    /** Read directly by the city pickers: "1" is abroad. */
    public String region;
    private String destId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public int getCityLevel() {
        return cityLevel;
    }

    public void setCityLevel(int cityLevel) {
        this.cityLevel = cityLevel;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityPinyin() {
        return cityPinyin;
    }

    public void setCityPinyin(String cityPinyin) {
        this.cityPinyin = cityPinyin;
    }

    public String getCitySynonym() {
        return citySynonym;
    }

    public void setCitySynonym(String citySynonym) {
        this.citySynonym = citySynonym;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getNearStation() {
        return nearStation;
    }

    public void setNearStation(String nearStation) {
        this.nearStation = nearStation;
    }

    public String getFullCityEnglishName() {
        return fullCityEnglishName;
    }

    public void setFullCityEnglishName(String fullCityEnglishName) {
        this.fullCityEnglishName = fullCityEnglishName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    /** The hot level given as a number. */
    public void setHot(int hot) {
        // Stores the decimal text, so setHot(3) makes getHot return "3".
        this.hot = String.valueOf(hot);
    }

    /** The airport that a city suggestion includes. */
    public static class AirportInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String airportName;
    }

    /**
     * This is public and may be left null; readers check it before use.
     */
    public AirportInfo airportInfo;
    private String displayName;
    private String visaType;
    private int isClickable;
    /**
     * This is text, not a boolean; compare it with "true" using equals.
     */
    private String isProvince;
    private int isLbsCity;
    private String address;
    private String stationName;
    private String stationCode;
    /**
     * Declared as Object, so serializing this instance throws NotSerializableException unless the
     * value held here is itself Serializable.
     */
    private Object extraInfo;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVisaType() {
        return visaType;
    }

    /** 1 when the city may be picked although it is a province or a group. */
    public int getIsClickable() {
        return isClickable;
    }

    public void setIsClickable(int isClickable) {
        this.isClickable = isClickable;
    }

    /** "true" when the entry is a province rather than a city. */
    public String getIsProvince() {
        return isProvince;
    }

    /** 1 when the city is the one located by the device. */
    public int getIsLbsCity() {
        return isLbsCity;
    }

    public void setIsLbsCity(int isLbsCity) {
        this.isLbsCity = isLbsCity;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    /** What a suggestion row carries besides the city (a hotel suggestion's destination). */
    public Object getExtraInfo() {
        return extraInfo;
    }
}
