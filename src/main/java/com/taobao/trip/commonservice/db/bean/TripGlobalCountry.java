package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A country or region; a row of global_country.
 */
@DatabaseTable(tableName = "global_country")
public class TripGlobalCountry implements Serializable {
    /**
     * Changing this value breaks deserialization of earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this on insert, and ORMLite writes it back into the object after
     * create.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Kept as text, so lookups by code compare strings.
     */
    @DatabaseField(columnName = "country_code")
    private String countryCode;

    @DatabaseField(columnName = "country_name")
    private String countryName;

    @DatabaseField(columnName = "country_pinyin")
    private String countryPinyin;

    @DatabaseField(columnName = "country_synonym")
    private String countrySynonym;

    /**
     * The field name usercenterHot binds to the column usercenter_hot only through this
     * columnName.
     */
    @DatabaseField(columnName = "usercenter_hot")
    private int usercenterHot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryPinyin() {
        return countryPinyin;
    }

    public void setCountryPinyin(String countryPinyin) {
        this.countryPinyin = countryPinyin;
    }

    public String getCountrySynonym() {
        return countrySynonym;
    }

    public void setCountrySynonym(String countrySynonym) {
        this.countrySynonym = countrySynonym;
    }

    public int getUsercenterHot() {
        return usercenterHot;
    }

    public void setUsercenterHot(int usercenterHot) {
        this.usercenterHot = usercenterHot;
    }
}
