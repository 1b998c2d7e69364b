package com.taobao.trip.commonservice.db.bean;

import java.io.Serializable;

/**
 * A browsed item as the history list shows it.
 */
public class BrowseHistoryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Fields are public and only some have accessors, so the rest are read and written directly.
     */
    public String bizType;
    /**
     * Together with bizType, this id makes TripBrowseHistory's history_id (bizType_id).
     */
    public String id;
    public String url;
    public String title;
    public String picUrl;
    /**
     * Dates, times and prices are plain strings, and no format is checked here.
     */
    public String expire_date;
    public String time;
    /** Flight or train: carrier and number, cities or stations and times (the *_go fields: the return leg). */
    public String airline;
    /**
     * No and No_go start with a capital letter, so any code reading them by name must match that
     * case.
     */
    public String No;
    public String start_city;
    public String end_city;
    public String start_station;
    public String end_station;
    public String start_time;
    public String end_time;
    public String airline_go;
    public String No_go;
    public String start_city_go;
    public String end_city_go;
    public String start_time_go;
    /** Price range (the *_back fields: of a round trip). */
    public String low_price;
    public String high_price;
    public String low_price_back;
    public String high_price_back;
    /** Hotel: review score and star rating. */
    public String score;
    public String star;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
