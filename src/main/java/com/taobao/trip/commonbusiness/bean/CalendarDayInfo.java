package com.taobao.trip.commonbusiness.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Per-day texts handed to the calendar screens as one argument: each map is one day (its date
 * and what shows under it).
 */
public class CalendarDayInfo implements Serializable {
    /**
     * Declared as HashMap, not Map, so the type stays Serializable and the whole list can pass as
     * one extra.
     */
    private List<HashMap<String, String>> dayInfos;

    public List<HashMap<String, String>> getDayInfos() {
        return dayInfos;
    }

    public void setDayInfos(List<HashMap<String, String>> dayInfos) {
        this.dayInfos = dayInfos;
    }
}
