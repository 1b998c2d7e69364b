/*
 * Serializable holder for four categories of calendar days, each a map from a string key to an
 * Integer array.
 */
package com.taobao.trip.commonbusiness.calendar.data;

import java.io.Serializable;
import java.util.HashMap;

public class CalendarHolidaysBean implements Serializable {
    public HashMap<String, Integer[]> nonWorkDays; // 非工作日
    public HashMap<String, Integer[]> workDays;  // 工作日（补班日）
    public HashMap<String, Integer[]> lunarDays;  // 农历
    public HashMap<String, Integer[]> specialDays;  // 特殊日期
}
