package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A domestic city and its distance to the nearest airport city (0 for an airport city); a row of trip_domestic_flight_near_city.
 */
@DatabaseTable(tableName = "trip_domestic_flight_near_city")
public class TripDomesticFlightNearCity implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database on insert; ORMLite copies the new key back into this field after
     * create.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * The column string, not the field name, binds this to the table; keep them in step with the
     * schema.
     */
    @DatabaseField(columnName = "city_name")
    private String cityName;

    @DatabaseField(columnName = "city_pinyin")
    private String cityPinyin;

    @DatabaseField(columnName = "city_synonym")
    private String citySynonym;

    @DatabaseField(columnName = "iata_code")
    private String iataCode;

    @DatabaseField(columnName = "near_city_name")
    private String nearCityName;

    /**
     * Kept as a whole number; 0 is reserved for a city that has its own airport, so callers
     * checking for "airport city" test this against 0.
     */
    @DatabaseField(columnName = "distance")
    private int distance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getNearCityName() {
        return nearCityName;
    }

    public void setNearCityName(String nearCityName) {
        this.nearCityName = nearCityName;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
