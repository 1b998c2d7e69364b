package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A city with an airport anywhere in the world; a row of trip_global_flight_city.
 */
@DatabaseTable(tableName = "trip_global_flight_city")
public class TripGlobalFlightCity implements Serializable {
    /**
     * Changing this value breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is the local row key assigned by the database on insert, distinct from cityId and
     * iataCode.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Kept as text, unlike the int id above, so comparisons against it are string comparisons.
     */
    @DatabaseField(columnName = "city_id")
    private String cityId;

    @DatabaseField(columnName = "city_level")
    private int cityLevel;

    @DatabaseField(columnName = "city_name")
    private String cityName;

    @DatabaseField(columnName = "city_pinyin")
    private String cityPinyin;

    @DatabaseField(columnName = "city_synonym")
    private String citySynonym;

    @DatabaseField(columnName = "iata_code")
    private String iataCode;

    @DatabaseField(columnName = "airport_name")
    private String airportName;

    @DatabaseField(columnName = "alias")
    private String alias;

    @DatabaseField(columnName = "province_name")
    private String provinceName;

    /**
     * The country columns are read from this table itself. Nothing here joins them with
     * global_country, so they hold whatever was written into this row.
     */
    @DatabaseField(columnName = "country_code")
    private String countryCode;

    @DatabaseField(columnName = "country_name")
    private String countryName;

    @DatabaseField(columnName = "country_pinyin")
    private String countryPinyin;

    @DatabaseField(columnName = "country_synonym")
    private String countrySynonym;

    /**
     * This is separate from hot and usercenterHot. Each is its own int column, and ranking by one
     * ignores the others.
     */
    @DatabaseField(columnName = "country_hot")
    private int countryHot;

    @DatabaseField(columnName = "continent_name")
    private String continentName;

    @DatabaseField(columnName = "hot")
    private int hot;

    /**
     * This is a separate int column from hot. ORMLite adds no ordering, so any sort on it must be
     * requested in the query.
     */
    @DatabaseField(columnName = "priority")
    private int priority;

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

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryPinyin() {
        return countryPinyin;
    }

    public void setCountryPinyin(String countryPinyin) {
        this.countryPinyin = countryPinyin;
    }

    public String getCountrySynonym() {
        return countrySynonym;
    }

    public void setCountrySynonym(String countrySynonym) {
        this.countrySynonym = countrySynonym;
    }

    public int getCountryHot() {
        return countryHot;
    }

    public void setCountryHot(int countryHot) {
        this.countryHot = countryHot;
    }

    public String getContinentName() {
        return continentName;
    }

    public void setContinentName(String continentName) {
        this.continentName = continentName;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
