package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A destination recommended for short trips; a row of trip_domestic_around_rec_city.
 */
@DatabaseTable(tableName = "trip_domestic_around_rec_city")
public class TripNearbySpotCity implements Serializable {
    /**
     * Changing this value breaks deserialization of earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this on insert, and ORMLite copies it back after create.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * The class name differs from the table trip_domestic_around_rec_city. Raw SQL must use the
     * table name; DAOs go by the annotation.
     */
    @DatabaseField(columnName = "dest_id")
    private String destId;

    @DatabaseField(columnName = "dest_name")
    private String destName;

    @DatabaseField(columnName = "pinyin")
    private String pinyin;

    @DatabaseField(columnName = "short_pinyin")
    private String shortPinyin;

    @DatabaseField(columnName = "hot")
    private int hot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
