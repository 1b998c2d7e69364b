package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The data version of one business table; a row of basic_data_version.
 */
@DatabaseTable(tableName = "basic_data_version")
public class BasicDataVersion implements Serializable {
    /**
     * Fixed, so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * generatedId: the database assigns id on insert, so new rows leave it unset.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "biz_type")
    private String bizType;

    /**
     * Stored as text, not as a number.
     */
    @DatabaseField(columnName = "version")
    private String version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
