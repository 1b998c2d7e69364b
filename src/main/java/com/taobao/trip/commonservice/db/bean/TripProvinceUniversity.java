package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A university and its province; a row of trip_university.
 */
@DatabaseTable(tableName = "trip_university")
public class TripProvinceUniversity implements Serializable {
    /**
     * Changing this value breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    /**
     * This field name differs from its column; query builders and raw SQL must use "university",
     * not schoolName.
     */
    @DatabaseField(columnName = "university")
    public String schoolName;

    /**
     * This maps to "short_name"; filters on it must name that column.
     */
    @DatabaseField(columnName = "short_name")
    public String schoolNameCode;

    @DatabaseField(columnName = "province")
    public String province;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolNameCode() {
        return schoolNameCode;
    }

    public void setSchoolNameCode(String schoolNameCode) {
        this.schoolNameCode = schoolNameCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
