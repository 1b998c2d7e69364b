package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One stored key and its value; a row of key_value.
 */
@DatabaseTable(tableName = "key_value")
public class KeyValue implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id = true: key is the primary key and is set by the caller rather than generated, so a key
     * appears once in the table.
     */
    @DatabaseField(columnName = "key", id = true)
    private String key;

    /**
     * The value is a single string, and any structure it has is left to the caller.
     */
    @DatabaseField(columnName = "value")
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
