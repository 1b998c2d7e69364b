package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A city with hotels outside the mainland; a row of trip_global_hotel_city_new.
 */
@DatabaseTable(tableName = "trip_global_hotel_city_new")
public class TripGlobalHotelCity implements Serializable {
    /**
     * Changing this value breaks deserialization of instances serialized before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this on insert, and ORMLite copies the new key back after create.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * The column holds text; only getCityCode turns it into an int.
     */
    @DatabaseField(columnName = "city_code")
    private String cityCode;

    @DatabaseField(columnName = "city_simple_name")
    private String citySimpleName;

    @DatabaseField(columnName = "city_name")
    private String cityName;

    @DatabaseField(columnName = "city_pinyin")
    private String cityPinyin;

    @DatabaseField(columnName = "city_synonym")
    private String citySynonym;

    @DatabaseField(columnName = "city_level")
    private int cityLevel;

    @DatabaseField(columnName = "city_en_name_long")
    private String cityEnNameLong;

    /**
     * country_cn_name and country_name are separate columns, and each getter reads only its own.
     */
    @DatabaseField(columnName = "country_cn_name")
    private String countryCnName;

    @DatabaseField(columnName = "country_name")
    private String countryName;

    @DatabaseField(columnName = "hot")
    private int hot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The city code as a number, as the hotel pages take it (HotelLocation.cityCode); the table
     * keeps it as text. 0 when the row has none.
     */
    public int getCityCode() {
        // Trims first, so " 42 " gives 42, and null or blank text gives 0. Other non-digit text,
        // or a number beyond int range, makes Integer.parseInt throw NumberFormatException.
        return cityCode == null || cityCode.trim().length() == 0 ? 0 : Integer.parseInt(cityCode.trim());
    }

    /**
     * Takes the raw text. ORMLite by default accesses the field directly rather than these
     * accessors, so the int getter does not affect what is stored.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCitySimpleName() {
        return citySimpleName;
    }

    public void setCitySimpleName(String citySimpleName) {
        this.citySimpleName = citySimpleName;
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

    public int getCityLevel() {
        return cityLevel;
    }

    public void setCityLevel(int cityLevel) {
        this.cityLevel = cityLevel;
    }

    public String getCityEnNameLong() {
        return cityEnNameLong;
    }

    public void setCityEnNameLong(String cityEnNameLong) {
        this.cityEnNameLong = cityEnNameLong;
    }

    public String getCountryCnName() {
        return countryCnName;
    }

    public void setCountryCnName(String countryCnName) {
        this.countryCnName = countryCnName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
