package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A city of the train privilege list; a row of train_privilege_city.
 */
@DatabaseTable(tableName = "train_privilege_city")
public class TripTrainPrivilegeCity implements Serializable {
    /**
     * Fixed at 1 so serialized copies still read back while the fields keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert; a row not yet stored keeps id 0.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    @DatabaseField(columnName = "city_name")
    public String cityName;

    @DatabaseField(columnName = "simple_pin")
    public String simplePin;

    /**
     * ORMLite maps these public fields directly, so the getters and setters are not needed for the
     * mapping.
     */
    @DatabaseField(columnName = "hot")
    public int hot;

    /** The station's telegraph code, which the passenger list hands back; not a column of the table. */
    public String stationTelecode;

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

    public String getSimplePin() {
        return simplePin;
    }

    public void setSimplePin(String simplePin) {
        this.simplePin = simplePin;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
