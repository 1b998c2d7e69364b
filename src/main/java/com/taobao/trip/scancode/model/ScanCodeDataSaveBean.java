package com.taobao.trip.scancode.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One saved scan result in the history database. The scanned content is the key, so scanning the
 * same code again updates its record (and its time) instead of adding another.
 */
@DatabaseTable(tableName = "scan_history_result_cache")
public class ScanCodeDataSaveBean implements Serializable {
    /**
     * As the id, the content must be non-null and unique per row. Without a columnName, ORMLite
     * uses the field name as the column name, so renaming the field changes the table.
     */
    @DatabaseField(id = true)
    private String reusltContent;
    @DatabaseField
    private String resultType;
    @DatabaseField
    private String reusltDes;
    /**
     * Milliseconds of the latest scan of this content.
     */
    @DatabaseField
    private long resultUpdateTime;
    @DatabaseField
    private int displayType;

    public String getReusltContent() {
        return reusltContent;
    }

    public void setReusltContent(String reusltContent) {
        this.reusltContent = reusltContent;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getReusltDes() {
        return reusltDes;
    }

    public void setReusltDes(String reusltDes) {
        this.reusltDes = reusltDes;
    }

    public long getResultUpdateTime() {
        return resultUpdateTime;
    }

    public void setResultUpdateTime(long resultUpdateTime) {
        this.resultUpdateTime = resultUpdateTime;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
