package com.taobao.trip.commonbusiness.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a calendar day as the servers write it (yyyy-MM-dd), e.g. to match a price to its day.
 */
public class CalendarDateUtils {
    /**
     * A null date gives null. A new formatter is built on each call because SimpleDateFormat is
     * not thread-safe. Month and day are zero-padded.
     */
    public static String getDateStr(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
