package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A city suggested for a departure airport, in lf_seq order; a row of trip_global_flight_suggest_city.
 */
@DatabaseTable(tableName = "trip_global_flight_suggest_city")
public class TripGlobalFlightSuggestCity implements Serializable {
    /**
     * Changing this value breaks deserialization of earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this on insert; it is not the suggestion order.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "lf_iata_code")
    private String lfIataCode;

    /**
     * Ordering comes only from this column among rows sharing lfIataCode; ORMLite returns rows
     * unordered unless the query sorts by lf_seq.
     */
    @DatabaseField(columnName = "lf_seq")
    private int lfSeq;

    /**
     * This is the suggested city's code, distinct from lfIataCode, which groups the rows.
     */
    @DatabaseField(columnName = "iata_code")
    private String iataCode;

    @DatabaseField(columnName = "city_name")
    private String cityName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLfIataCode() {
        return lfIataCode;
    }

    public void setLfIataCode(String lfIataCode) {
        this.lfIataCode = lfIataCode;
    }

    public int getLfSeq() {
        return lfSeq;
    }

    public void setLfSeq(int lfSeq) {
        this.lfSeq = lfSeq;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
