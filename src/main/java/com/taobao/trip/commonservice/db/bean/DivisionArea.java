package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A district of the administrative divisions, under a city (parent_code); a row of division_area.
 */
@DatabaseTable(tableName = "division_area")
public class DivisionArea implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * generatedId: the database assigns id on insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "area_code")
    private String areaCode;

    @DatabaseField(columnName = "area_name")
    private String areaName;

    /**
     * Holds the city_code of the city this area belongs to.
     */
    @DatabaseField(columnName = "parent_code")
    private String parentCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * The getter is getmAreaName while the setter is setAreaName, and callers must use the names
     * as they stand.
     */
    public String getmAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
