package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A domestic train station; a row of trip_domestic_station.
 */
@DatabaseTable(tableName = "trip_domestic_station")
public class TripDomesticTrainStation implements Serializable {
    /**
     * Changing this value breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is the local row key assigned by the database, separate from stationCode.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "station_code")
    private String stationCode;

    @DatabaseField(columnName = "station_name")
    private String stationName;

    @DatabaseField(columnName = "station_pinyin")
    private String stationPinyin;

    @DatabaseField(columnName = "station_synonym")
    private String stationSynonym;

    /**
     * A single text column. ORMLite stores and returns it as one string and does not split or join
     * it.
     */
    @DatabaseField(columnName = "nearby_stations")
    private String nearbyStations;

    /**
     * This is not a foreign key. A station is tied to its city only by matching this name text, so
     * a renamed city leaves stations pointing at the old name.
     */
    @DatabaseField(columnName = "city_name")
    private String cityName;

    @DatabaseField(columnName = "city_pinyin")
    private String cityPinyin;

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

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationPinyin() {
        return stationPinyin;
    }

    public void setStationPinyin(String stationPinyin) {
        this.stationPinyin = stationPinyin;
    }

    public String getStationSynonym() {
        return stationSynonym;
    }

    public void setStationSynonym(String stationSynonym) {
        this.stationSynonym = stationSynonym;
    }

    public String getNearbyStations() {
        return nearbyStations;
    }

    public void setNearbyStations(String nearbyStations) {
        this.nearbyStations = nearbyStations;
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
