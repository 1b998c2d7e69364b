package com.taobao.trip.commonui.calendar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.CalendarHelper;
import mivevan.android.uniapi.UniApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holiday, lunar, work-day (补班) and rest-day labels of the calendar. The tables come from the
 * config centre (home_calendar_config / calendar_holidays, the JSON the newer calendar reads:
 * {"specialDays":{label:[yyyyMMdd,..]},"lunarDays":..,"workDays":..,"nonWorkDays":..}); festivals
 * not listed there fall back to CalendarHelper's built-in table.
 */
public class CalendarHolidays {
    private static final String NAMESPACE = "home_calendar_config";
    private static final String KEY = "calendar_holidays";

    private static boolean sLoaded;
    private static String sLoadedFrom;
    private static final Map<Integer, String> sSpecialDays = new HashMap<Integer, String>();
    private static final Map<Integer, String> sLunarDays = new HashMap<Integer, String>();
    private static final Map<Integer, String> sWorkDays = new HashMap<Integer, String>();
    private static final Map<Integer, String> sNonWorkDays = new HashMap<Integer, String>();

    private static synchronized void load() {
        String json = null;
        try {
            json = UniApi.getConfigCenter().getString(NAMESPACE, KEY, null);
        } catch (Throwable e) {
            // no config centre yet: built-in festivals only
        }
        if (sLoaded && (json == null ? sLoadedFrom == null : json.equals(sLoadedFrom))) {
            return;
        }
        sLoaded = true;
        sLoadedFrom = json;
        sSpecialDays.clear();
        sLunarDays.clear();
        sWorkDays.clear();
        sNonWorkDays.clear();
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            JSONObject config = JSON.parseObject(json);
            fill(config.getJSONObject("specialDays"), sSpecialDays);
            fill(config.getJSONObject("lunarDays"), sLunarDays);
            fill(config.getJSONObject("workDays"), sWorkDays);
            fill(config.getJSONObject("nonWorkDays"), sNonWorkDays);
        } catch (Throwable e) {
            UniApi.getLogger().w("CalendarHolidays", e);
        }
    }

    private static void fill(JSONObject labels, Map<Integer, String> into) {
        if (labels == null) {
            return;
        }
        for (String label : labels.keySet()) {
            JSONArray days = labels.getJSONArray(label);
            if (days == null) {
                continue;
            }
            for (int i = 0; i < days.size(); i++) {
                into.put(days.getInteger(i), label);
            }
        }
    }

    private static int key(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** The festival or lunar label of the day, or null. */
    public static String getCalendarSpecial(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        load();
        int key = key(calendar);
        String label = sSpecialDays.get(key);
        if (label == null) {
            label = sLunarDays.get(key);
        }
        if (label == null) {
            label = CalendarHelper.getCalendarSpecial(calendar);
        }
        return label;
    }

    /** The label when the day is a made-up work day (班), else null. */
    public static String getWorkDay(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        load();
        return sWorkDays.get(key(calendar));
    }

    /** The label when the day is a public rest day (休), else null. */
    public static String getNonWorkDay(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        load();
        return sNonWorkDays.get(key(calendar));
    }

    /** The festivals from startDate to endDate (both days included), in date order, dates as yyyyMMdd. */
    public static List<CalendarInfo> getRangeHolidays(Date startDate, Date endDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        day.setTime(format.parse(format.format(startDate)));
        Date last = format.parse(format.format(endDate));
        List<CalendarInfo> infos = new ArrayList<CalendarInfo>();
        while (!day.getTime().after(last)) {
            String holiday = getCalendarSpecial(day);
            if (holiday != null) {
                infos.add(new CalendarInfo(format.format(day.getTime()), holiday));
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return infos;
    }
}
