/*
 * Converts between epoch milliseconds, Date objects and date strings in several fixed patterns,
 * works out day, hour and second gaps, shifts dates by whole days, and maps Calendar weekday
 * numbers to weekday labels. Every method is static and builds its own SimpleDateFormat or
 * Calendar on each call, so no formatter instance is shared between threads. The only shared state
 * is the public constants and the dateFormatHMS field. Most parsing methods log a failure and
 * return a fallback such as 0, "", null or "0时0分" instead of throwing, so callers must read those
 * values as "could not parse". Parsing and formatting use the device's default time zone and
 * locale.
 */
package mivevan.android.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * DateUtil provides a series of methods used to deal with date or time.
 */
public class DateUtil {
    /**
     * Holds 86,400,000 ms (24×60×60×1000, which fits in an int before widening). getNextDay and
     * getPreDay add or subtract it, so they move by exactly 24 hours rather than by a calendar
     * day.
     */
    public static final long DAY_TIME_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Indexed 0 to 6 starting from Sunday. getWeek reads it with Calendar.DAY_OF_WEEK minus 1, so
     * Sunday (1) maps to index 0 and Saturday (7) to index 6, and this order must match Calendar's
     * numbering.
     */
    public static final String[] WEEK_DAY_IDS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    public static String dateFormatHMS = "HH:mm:ss";

    /**
     * To get the current date with special format
     *
     * @param format
     *            the date format to output
     * @return current date with special format
     */
    public static String getCurrentDate(String format) {
        // Stays null when the pattern is rejected. SimpleDateFormat throws
        // IllegalArgumentException for an invalid pattern, and the catch below only logs it.
        String mCurrentDate = null;
        try {
            SimpleDateFormat mDateFormat = new SimpleDateFormat(format);
            GregorianCalendar mGregorianCalendar = new GregorianCalendar();
            Date mCurrentTime = mGregorianCalendar.getTime();
            mCurrentDate = mDateFormat.format(mCurrentTime);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return mCurrentDate;
    }

    /**
     * To get the special date
     *
     * @param time
     *            the time to be translated from long to String with format
     *            "yyyy-MM-dd"
     * @return String to represent the date from the input parameter
     */
    public static String getDate(long time) {
        // Delegates to getDate(Date), so the result is yyyy-MM-dd in the default zone, and it is
        // never null because a Date is always built here.
        return getDate(new Date(time));
    }

    /**
     * To get the special date
     *
     * @param date
     *            the date string with format"yyyy-MM-dd" to be converted to
     *            String with format"MM-dd"
     * @return String to represent month and day from the input parameter
     */
    public static String getDate(String date) {
        // Null or empty input returns "" at once, and unparseable input also ends as "" because
        // monthDay keeps its first value. A valid yyyy-MM-dd string is reparsed and reformatted so
        // that only its two-digit month and day remain, joined by a dash.
        if (null == date || "".equals(date)) {
            return "";
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String monthDay = "";
        try {
            Date d1 = sdf1.parse(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
            monthDay = sdf2.format(d1);
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return monthDay;
    }

    /**
     * To get the day of week
     *
     * @param time
     *            The time in long type to represent the date to be converted,
     * @return String The day of week from the input parameter
     */
    public static String getWeek(long time) {
        // Delegates to getWeek(Date), which looks the label up in WEEK_DAY_IDS.
        return getWeek(new Date(time));
    }

    /**
     * To get the special date
     *
     * @param date
     *            to the date time to be translated from Date to String with
     *            formate "yyyy-MM-dd"
     * @return String to represent the date from the input parameter
     */
    public static String getDate(Date date) {
        // Unlike the String overload, null input gives null rather than "".
        if (date == null) {
            return null;
        }
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return mDateFormat.format(date);
    }

    /**
     * To get the special date with some forat
     *
     * @param time
     *            to be translated from long to String with some format
     *            parameter
     * @param format
     *            the format of the date to output
     * @return String to represent the date from the input parameter
     */
    public static String getDate(long time, String format) {
        // Null when the format is invalid, because the exception is only logged.
        String mResultDate = null;
        try {
            Date mSrcDate = new Date(time);
            SimpleDateFormat mDateFormat = new SimpleDateFormat(format);
            mResultDate = mDateFormat.format(mSrcDate);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return mResultDate;
    }

    /**
     * Get long type time from Date type time
     *
     * @param date
     *            date to convert
     * @return long Type time
     */
    public static long getTimeMillis(Date date) {
        // A null date throws NullPointerException here. The String overloads below call this
        // inside try blocks that catch Exception, so they return 0 instead.
        return date.getTime();
    }

    /**
     * To get the date of week
     *
     * @param mCurrentTime
     *            the current date to translate
     * @return String to represent the date of week
     */
    public static String getWeek(Date mCurrentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentTime);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and subtracting 1 gives the 0-based
        // index into WEEK_DAY_IDS.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return WEEK_DAY_IDS[week];
    }

    /**
     * To get the date of week
     *
     * @param dateTime
     *            the date time to get day of week
     * @return String to represent the day of week from the input date time
     */
    public static String getDayOfweek(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        if (null == dateTime) {
            return null;
        }
        // Splits on '-', and only a string with exactly three parts goes on. Unpadded parts such
        // as "6" are accepted because each part is read with Integer.valueOf. A non-numeric part
        // throws NumberFormatException, which is not caught here.
        String[] datePaser = dateTime.split("-");
        if ((datePaser.length != 3) | datePaser.length == 0) {
            return null;
        }
        // Sets only year, month and date, so the calendar keeps the current time of day, which
        // does not change DAY_OF_WEEK. The month goes from 1-based text to Calendar's 0-based
        // field.
        calendar.set(Calendar.YEAR, Integer.valueOf(datePaser[0]));
        calendar.set(Calendar.MONTH, Integer.valueOf(datePaser[1]) - 1);
        calendar.set(Calendar.DATE, Integer.valueOf(datePaser[2]));
        // Calendar.get recomputes the fields before the weekday is read, and getSimpleDateOfWeek
        // then maps 1 to 7 to a short label.
        return getSimpleDateOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 获取 yyyy-MM-dd 日期的特殊日描述，由 CalendarHelper 计算
     *
     * @param dateTime
     * @return
     */
    public static String getDaySpecial(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        if (null == dateTime) {
            return null;
        }
        // Parses the same way as getDayOfweek, including the uncaught NumberFormatException. The
        // filled Calendar is passed to CalendarHelper.getCalendarSpecial, and its result is
        // returned as is.
        String[] datePaser = dateTime.split("-");
        if ((datePaser.length != 3) | datePaser.length == 0) {
            return null;
        }
        calendar.set(Calendar.YEAR, Integer.valueOf(datePaser[0]));
        calendar.set(Calendar.MONTH, Integer.valueOf(datePaser[1]) - 1);
        calendar.set(Calendar.DATE, Integer.valueOf(datePaser[2]));

        return CalendarHelper.getCalendarSpecial(calendar);
    }

    /**
     * 按指定格式获取今天的日期
     *
     * @return
     */
    public static String getToday(String format) {
        // There is no try block, so an invalid pattern throws IllegalArgumentException to the
        // caller.
        SimpleDateFormat mDateFormat = new SimpleDateFormat(format);
        return mDateFormat.format(new Date());
    }

    /**
     * 将 HH:mm 格式的时间转化为long
     *
     * @return
     */
    public static long getTimeMillis(String date) {
        long time = 0;
        // Only hours and minutes are parsed, so the date part defaults to the epoch day in the
        // default zone. With a UTC default zone, "01:30" gives 5,400,000. Any failure leaves 0.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            time = getTimeMillis(format.parse(date));
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return time;
    }

    /**
     * 将指定格式的日期（如 20120625）转化为long
     *
     * @param date
     * @param format
     * @return
     */
    public static long getTimeMillisForDay(String date, String format) {
        long time = 0;
        // Works like getTimeMillis(String) but with a pattern chosen by the caller. For "yyyyMMdd"
        // the result is local midnight of that day. A result of 0 on failure cannot be told apart
        // from the epoch instant.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            time = getTimeMillis(dateFormat.parse(date));
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return time;
    }

    /**
     * 将今天的 17:01 这样的时间转化为long
     *
     * @param date
     * @return
     */
    public static long getTimeMillisAndToday(String date) {
        long time = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH:mm");
        try {
            // Joins today's yyyyMMdd straight onto the input with no separator, to match the
            // combined pattern. So "17:01" becomes eight date digits followed by "17:01", which is
            // today at 17:01 local time. The input must therefore be HH:mm.
            String format = getToday("yyyyMMdd") + date;
            time = getTimeMillis(dateFormat.parse(format));
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return time;
    }

    /**
     * get just the time such as 12:00 from the formate"2012-06-25 12:00"
     *
     * @param date
     *            the date time String to be translated the just time
     * @return String to represent just time from input parameter
     */
    public static String getTime(String date) {
        String time = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date unTransformDate = format.parse(date);
            // The parsed Date is reformatted with a fresh HH:mm formatter, so only hour and minute
            // reach the result.
            format = new SimpleDateFormat("HH:mm");
            time = format.format(unTransformDate);
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        // A successful format is never empty. If parsing failed, time is still "", and the
        // fallback returns the raw text from index 11 on, or the whole string when it has fewer
        // than 11 characters. A string of exactly 11 characters gives "".
        return time.length() != 0 ? time : (date.length() >= 11 ? date.substring(11) : date);
    }

    /**
     * get the long time
     *
     * @param date
     *            the date time String with format "yyyy-MM-dd HH:mm"
     * @return long to represent the time from input parameter
     */
    public static long getTimelong(String date) {
        long l = 0;
        // Returns epoch milliseconds of that minute in local time, or 0 for null or unparseable
        // text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date unTransformDate = format.parse(date);
            l = unTransformDate.getTime();
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return l;
    }

    /**
     * To get the current time with format "yyyyMMddHHmm"
     *
     * @return the formatted current time
     */
    public static String getTodayTime() {
        // Gives twelve digits at minute precision: year, month, day, hour and minute run together.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        return format.format(new Date());
    }

    /**
     * To get the current time with the special format
     *
     * @return the formatted current time
     */
    public static String getTodayTime(String f) {
        SimpleDateFormat format = new SimpleDateFormat(f);
        return format.format(new Date());
    }

    public static long convertMillisecond(String value, String format) {
        // Returns 0 for a null value, a null format or an unparseable value. Only ParseException
        // is caught, so an invalid pattern's IllegalArgumentException reaches the caller.
        if (null == value || null == format) {
            return 0;
        }
        SimpleDateFormat tempDate = new SimpleDateFormat(format);
        try {
            Date date = tempDate.parse(value);
            return date.getTime();
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        }
        return 0;
    }

    /**
     * get the two time hours de time
     *
     * @param date
     *            start the time date of formate"yyyy-MM-dd HH:mm"
     * @param nowdate
     *            end time date of formate"yyyy-MM-dd HH:mm"
     * @return String the total time to between of the two time of formate"??时??分"
     */
    public static String getHoursBetween2Date(String date, String nowdate) {
        long hours = 0;
        long minutes = 0;
        try {
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dl = mDateFormat.parse(date);
            Date dpub = mDateFormat.parse(nowdate);
            long l = dl.getTime();
            long pub = dpub.getTime();
            // diff is end minus start, so both parts come out negative when nowdate is earlier,
            // and / and % truncate toward zero. Example: 08:00 to 10:30 on the same day gives diff
            // 9,000,000, hours 2, and minutes 9,000,000 % 3,600,000 / 60,000 = 30, so the result
            // is "2时30分". A parse failure gives "0时0分".
            long diff = (pub - l);
            hours = diff / (1000 * 60 * 60);
            minutes = diff % (1000 * 60 * 60) / (1000 * 60);
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return hours + "时" + minutes + "分";
    }

    /**
     * 获取两个时间的间隔(天)
     *
     * @param dateBefore
     * @param dateAfter
     * @return
     */
    public static int getDateInterval(String dateBefore, String dateAfter) {
        long days = 0;
        try {
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date mDateBefore = mDateFormat.parse(dateBefore);
            Date mDateAfter = mDateFormat.parse(dateAfter);
            long mDateBeforeTime = mDateBefore.getTime();
            long mDateAfterTime = mDateAfter.getTime();
            long diff = (mDateAfterTime - mDateBeforeTime);
            // Counts whole days by integer division of the millisecond gap, truncated toward zero.
            // Dates three days apart give 3, and the reverse order gives -3. Any failure returns
            // 0, the same as for equal dates.
            days = diff / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return (int) days;
    }

    /**
     * 获取两个时间的间隔(天)
     *
     * @param pattern
     * @param dateBefore
     * @param dateAfter
     * @return
     */
    public static int getDateInterval(String pattern, String dateBefore, String dateAfter) {
        long days = 0;
        try {
            SimpleDateFormat mDateFormat = new SimpleDateFormat(pattern);
            Date mDateBefore = mDateFormat.parse(dateBefore);
            Date mDateAfter = mDateFormat.parse(dateAfter);
            long mDateBeforeTime = mDateBefore.getTime();
            long mDateAfterTime = mDateAfter.getTime();
            long diff = (mDateAfterTime - mDateBeforeTime);
            // Uses the same arithmetic as the two-argument overload but with the caller's pattern.
            // With time fields in the pattern, a 47-hour gap still counts as 1 day.
            days = diff / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return (int) days;
    }

    /**
     * Compare to time
     *
     * @param format
     *            the formate of the date String
     * @param data1
     *            the time to compare
     * @param data2
     *            the time to compare
     * @return negative means data1 is before data2, zero means the same,
     *         positive means data1 is after data2
     */
    public static int compareTime(String format, String data1, String data2) {
        if (null == format || null == data1 || null == data2) {
            // Null arguments are reported as equal.
            return 0;
        }
        SimpleDateFormat mDateFormat = new SimpleDateFormat(format);
        // Each Calendar starts at the current instant. If a parse fails, the catch leaves that
        // side at "now", so an unparseable value compares as the current time. When data1 fails,
        // data2 is not parsed at all.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(mDateFormat.parse(data1));
            c2.setTime(mDateFormat.parse(data2));
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        // Calendar.compareTo compares the millisecond instants and returns -1, 0 or 1.
        return c1.compareTo(c2);
    }

    /**
     * Get current time
     *
     * @param format
     *            the format of the time
     * @return String that represent current time
     */
    public static String getTimeNow(String format) {
        Date d = new Date();
        SimpleDateFormat mDateFormat = new SimpleDateFormat(format);
        // An invalid pattern throws IllegalArgumentException, which is not caught here.
        return mDateFormat.format(d);
    }

    /**
     * Format the calendar object to string
     *
     * @param calendar
     * @return
     */
    public static String getFormattedRequestDate(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        StringBuilder dateStr = new StringBuilder();
        // Calendar months are 0-based, hence the +1. There is no zero padding, so the fifth of
        // June comes out as year-6-5.
        dateStr.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1).append("-")
                .append(calendar.get(Calendar.DAY_OF_MONTH));

        return dateStr.toString();
    }

    /**
     * Format the calendar object to string
     *
     * @param calendar
     * @return
     */
    public static String getFormattedRequestDateWithoutYear(Calendar calendar) {
        if (calendar == null) {
            return "";
        }

        StringBuilder dateStr = new StringBuilder();
        // Pads month and day to two digits through forMatterNumberIsInTen, giving MM-dd such as
        // "06-05", with no year.
        dateStr.append(forMatterNumberIsInTen(calendar.get(Calendar.MONTH) + 1)).append("-")
                .append(forMatterNumberIsInTen(calendar.get(Calendar.DAY_OF_MONTH)));

        // 00-00
        return dateStr.toString();
    }

    /**
     * 日期小于10时，在前面补0
     *
     * @param date
     * @return
     */
    private static String forMatterNumberIsInTen(int date) {
        // Only 1 to 9 get a leading zero. Zero, negatives and values of 10 or more pass through
        // unchanged, so 6 gives "06" and 12 gives "12".
        if (date < 10 && date > 0) {
            return "0" + date;
        }

        return String.valueOf(date);
    }

    /**
     * Parse String as date
     *
     * @param value
     *            string presentation
     * @param pattern
     *            format of date
     * @return date
     */
    public static Date parseString(String value, String pattern) {
        // Null or empty text returns null without parsing, and any parse failure, including a bad
        // pattern, also returns null.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        SimpleDateFormat mDateFormat = new SimpleDateFormat(pattern);
        try {
            return mDateFormat.parse(value);
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

    public static long getDay(long initTime) {
        return initTime;
    }

    // 得到第二天
    public static long getNextDay(long initTime) {
        // Adds exactly 24 hours, so across a daylight-saving change the local clock time shifts by
        // an hour.
        long nextDay = initTime + DAY_TIME_MILLIS;
        return nextDay;
    }

    // 得到前一天
    public static long getPreDay(long initTime) {
        // Subtracts DAY_TIME_MILLIS under the same fixed 24-hour rule as getNextDay.
        long preDay = initTime - DAY_TIME_MILLIS;
        return preDay;
    }

    /**
     * 按指定格式格式化日期
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // There is no null check or catch, so a null date or an invalid pattern throws.
        return sdf.format(date);
    }

    /**
     * 取得几天后的日期
     *
     * @param curDate
     *            当前时间
     * @param countDays
     *            几天后
     * @return
     */
    public static String getNextCountDay(String curDate, int countDays) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String result = "";
        try {
            cal.setTime(sdf.parse(curDate));
            // Calendar.add carries into the month and year, so January 30 plus 3 days gives
            // February 2, and a negative countDays moves backwards. An unparseable curDate returns
            // "".
            cal.add(Calendar.DAY_OF_MONTH, countDays);
            result = sdf.format(cal.getTime());
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return result;
    }

    /**
     * 取得几天前的日期
     *
     * @param curDate
     *            当前时间
     * @param countDays
     *            几天前
     * @return
     */
    public static String getBeforeCountDay(String curDate, int countDays) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String result = "";
        try {
            cal.setTime(sdf.parse(curDate));
            // Negates countDays before adding, so getBeforeCountDay(d, n) matches
            // getNextCountDay(d, -n).
            cal.add(Calendar.DAY_OF_MONTH, -countDays);
            result = sdf.format(cal.getTime());
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return result;
    }

    /**
     * 取得几天后的日期
     *
     * @param curDate
     *            当前时间
     * @param countDays
     *            几天后
     * @return
     */
    public static String getAfterCountDay(String curDate, int countDays) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String result = "";
        try {
            cal.setTime(sdf.parse(curDate));
            // Calendar.DATE is the same field as DAY_OF_MONTH, so the result matches
            // getNextCountDay.
            cal.add(Calendar.DATE, countDays);
            result = sdf.format(cal.getTime());
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return result;
    }

    /**
     * 获取该时间跟某时间的间隔时间(s). 传入的时间为:yyyy-MM-dd HH:mm:ss
     *
     * @param time
     * @param mTime
     * @return
     */
    public static long getIntervalSec(String time, long mTime) {
        // Returns 0 for empty text, for mTime of 0 and for text that does not parse.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        if (mTime != 0) {
            // This parse overload returns null on failure instead of throwing, which is why a null
            // check is used here rather than a catch.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time, new ParsePosition(0));
            if (parsed == null) {
                return 0;
            }
            // mTime is in epoch milliseconds. The gap is truncated toward zero to whole seconds
            // and is negative when time is after mTime. Example: mTime 90,500 ms after the parsed
            // time gives 90.
            return (mTime - parsed.getTime())
                    / 1000;
        }

        else {
            return 0;
        }

    }

    /**
     * 获得周几
     *
     * @param day
     * @return
     */
    public static String getDateOfWeek(int day) {
        String dayStr = "";
        // Expects Calendar.DAY_OF_WEEK values 1 to 7, and any other value leaves the empty string.
        switch (day) {
        case Calendar.SUNDAY:
            dayStr = "星期日";
            break;
        case Calendar.MONDAY:
            dayStr = "星期一";
            break;
        case Calendar.TUESDAY:
            dayStr = "星期二";
            break;
        case Calendar.WEDNESDAY:
            dayStr = "星期三";
            break;
        case Calendar.THURSDAY:
            dayStr = "星期四";
            break;
        case Calendar.FRIDAY:
            dayStr = "星期五";
            break;
        case Calendar.SATURDAY:
            dayStr = "星期六";
            break;

        }
        return dayStr;
    }

    /**
     * 获得周几
     *
     * @param day
     * @return
     */
    public static String getSimpleDateOfWeek(int day) {
        String dayStr = "";
        // Uses the same mapping as getDateOfWeek but with the shorter labels also held in
        // WEEK_DAY_IDS. getDayOfweek uses it, and input outside 1 to 7 gives "".
        switch (day) {
        case Calendar.SUNDAY:
            dayStr = "周日";
            break;
        case Calendar.MONDAY:
            dayStr = "周一";
            break;
        case Calendar.TUESDAY:
            dayStr = "周二";
            break;
        case Calendar.WEDNESDAY:
            dayStr = "周三";
            break;
        case Calendar.THURSDAY:
            dayStr = "周四";
            break;
        case Calendar.FRIDAY:
            dayStr = "周五";
            break;
        case Calendar.SATURDAY:
            dayStr = "周六";
            break;

        }
        return dayStr;
    }
}
