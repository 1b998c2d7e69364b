package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An airline; a row of trip_airline.
 */
@DatabaseTable(tableName = "trip_airline")
public class TripAirline implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * generatedId: the database assigns id on insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * iata_code is a plain column, not the key, and this annotation sets no unique constraint on
     * it.
     */
    @DatabaseField(columnName = "iata_code")
    private String iataCode;

    @DatabaseField(columnName = "airline_name")
    private String airlineName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }
}
