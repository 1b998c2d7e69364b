package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A train station of the station list; a row of trip_train_station.
 */
@DatabaseTable(tableName = "trip_train_station")
public class TripTrainStation implements Serializable {
    /**
     * Fixed at 1 so serialized copies still read back while the fields keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert; a station not yet stored keeps id 0.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Each field is bound to its column by columnName, not by the field's name. Renaming a field
     * is harmless, but changing a columnName stops existing rows from reading into it.
     */
    @DatabaseField(columnName = "station_code")
    private String stationCode;

    @DatabaseField(columnName = "station_name")
    private String stationName;

    @DatabaseField(columnName = "station_pinyin")
    private String stationPinyin;

    @DatabaseField(columnName = "station_synonym")
    private String stationSynonym;

    @DatabaseField(columnName = "first_word")
    private String firstWord;

    /**
     * cityLevel and hot are primitive ints, so the bean can never hold them as null.
     */
    @DatabaseField(columnName = "city_level")
    private int cityLevel;

    @DatabaseField(columnName = "city_synonym")
    private String citySynonym;

    @DatabaseField(columnName = "near_station")
    private String nearStation;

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

    public String getFirstWord() {
        return firstWord;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public int getCityLevel() {
        return cityLevel;
    }

    public void setCityLevel(int cityLevel) {
        this.cityLevel = cityLevel;
    }

    public String getCitySynonym() {
        return citySynonym;
    }

    public void setCitySynonym(String citySynonym) {
        this.citySynonym = citySynonym;
    }

    public String getNearStation() {
        return nearStation;
    }

    public void setNearStation(String nearStation) {
        this.nearStation = nearStation;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
