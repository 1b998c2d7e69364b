package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A province of the administrative divisions; a row of division_province.
 */
@DatabaseTable(tableName = "division_province")
public class DivisionProvince implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * generatedId: the database assigns id on insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Here the code and name fields carry an m prefix, and so do both of their accessors, but the
     * column names do not.
     */
    @DatabaseField(columnName = "province_code")
    private String mProvinceCode;

    @DatabaseField(columnName = "province_name")
    private String mProvinceName;

    /**
     * Pinyin and train support are plain strings, and no value range is enforced here.
     */
    @DatabaseField(columnName = "province_pinyin")
    private String provincePinyin;

    @DatabaseField(columnName = "province_train_support")
    private String provinceTrainSupport;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmProvinceCode() {
        return mProvinceCode;
    }

    public void setmProvinceCode(String mProvinceCode) {
        this.mProvinceCode = mProvinceCode;
    }

    public String getmProvinceName() {
        return mProvinceName;
    }

    public void setmProvinceName(String mProvinceName) {
        this.mProvinceName = mProvinceName;
    }

    public String getProvincePinyin() {
        return provincePinyin;
    }

    public void setProvincePinyin(String provincePinyin) {
        this.provincePinyin = provincePinyin;
    }

    public String getProvinceTrainSupport() {
        return provinceTrainSupport;
    }

    public void setProvinceTrainSupport(String provinceTrainSupport) {
        this.provinceTrainSupport = provinceTrainSupport;
    }
}
