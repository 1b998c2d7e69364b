package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One browsed item; a row of trip_browse_history, keyed by history_id (bizType_id).
 */
@DatabaseTable(tableName = "trip_browse_history")
public class TripBrowseHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * biz_type repeats the prefix of history_id but is kept as its own column.
     */
    @DatabaseField(columnName = "biz_type")
    private String bizType;

    /**
     * A primary key set by the caller (bizType_id), so the table holds one row per history_id.
     */
    @DatabaseField(columnName = "history_id", id = true)
    private String historyId;

    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "data")
    private String data;

    /**
     * time is a string, so any ordering by it depends on the text format callers write.
     */
    @DatabaseField(columnName = "time")
    private String time;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
