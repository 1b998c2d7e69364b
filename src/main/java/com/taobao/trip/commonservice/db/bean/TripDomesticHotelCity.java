package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A domestic city with hotels; a row of trip_domestic_hotel_city.
 */
@DatabaseTable(tableName = "trip_domestic_hotel_city")
public class TripDomesticHotelCity implements Serializable {
    /**
     * Changing this value breaks deserialization of instances saved before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this on insert, and ORMLite writes it back after create.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "city_id")
    private String cityId;

    @DatabaseField(columnName = "city_code")
    private String cityCode;

    @DatabaseField(columnName = "city_name")
    private String cityName;

    @DatabaseField(columnName = "city_pinyin")
    private String cityPinyin;

    @DatabaseField(columnName = "city_synonym")
    private String citySynonym;

    @DatabaseField(columnName = "city_level")
    private int cityLevel;

    @DatabaseField(columnName = "hot")
    private int hot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * The city code as a number, as the hotel pages take it (HotelLocation.cityCode); the table
     * keeps it as text. 0 when the row has none.
     */
    public int getCityCode() {
        // Trims before parsing, so " 123 " gives 123, and null or all-blank text gives 0. Any
        // other non-digit text, or a value beyond int range, makes Integer.parseInt throw
        // NumberFormatException.
        return cityCode == null || cityCode.trim().length() == 0 ? 0 : Integer.parseInt(cityCode.trim());
    }

    /**
     * Takes the raw text. By default ORMLite reads and writes the field itself rather than these
     * accessors, so the int getter does not change what is stored.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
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

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
