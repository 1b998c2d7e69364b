package com.taobao.trip.commonbusiness.calendar.utils;

import com.taobao.trip.commonui.calendar.CalendarHolidays;
import com.taobao.trip.commonui.calendar.CalendarInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holiday look-ups of the calendar screen.
 */
public class CalendarHolidaysUtils {

    /**
     * The label the days map gives the calendar's date (keys are yyyyMMdd numbers), or null.
     */
    public static String getHolidayDay(Calendar calendar, HashMap<Integer, String> days) {
        // A null calendar or a null or empty map returns null before any key is built.
        if (calendar == null || days == null || days.isEmpty()) {
            return null;
        }
        // Months are zero-based, hence the + 1. For 2024-03-05 the key is 2024 * 10000 + 3 * 100 +
        // 5 = 20240305.
        int key = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        return days.get(key);
    }

    /**
     * The holidays between the two dates, for the holiday strip; the same list as the older
     * calendar's.
     */
    public static List<CalendarInfo> getRangeHolidays(Date startDate, Date endDate) throws java.text.ParseException {
        return CalendarHolidays.getRangeHolidays(startDate, endDate);
    }
}
