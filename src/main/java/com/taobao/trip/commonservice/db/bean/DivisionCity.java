package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A city of the administrative divisions, under a province (parent_code); a row of division_city.
 */
@DatabaseTable(tableName = "division_city")
public class DivisionCity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * generatedId: the database assigns id on insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "city_code")
    private String cityCode;

    @DatabaseField(columnName = "city_name")
    private String cityName;

    /**
     * Holds the province_code of the province this city belongs to.
     */
    @DatabaseField(columnName = "parent_code")
    private String parentCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Both getters carry an m prefix (getmCityCode, getmCityName) that the setters lack.
     */
    public String getmCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getmCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
