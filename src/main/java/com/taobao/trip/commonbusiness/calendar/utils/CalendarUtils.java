package com.taobao.trip.commonbusiness.calendar.utils;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the calendar screen.
 */
public class CalendarUtils {

    /**
     * The lunar day name of the date from the lunar table (keys yyyyMMdd), or "" when the table
     * doesn't have it.
     */
    public static String getLunarDay(Date date, JSONObject lunarDays) {
        if (date == null || lunarDays == null) {
            return "";
        }
        // A new formatter per call, because SimpleDateFormat is not thread-safe. It formats in the
        // device's default time zone.
        String lunar = lunarDays.getString(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date));
        return lunar == null ? "" : lunar;
    }
}
