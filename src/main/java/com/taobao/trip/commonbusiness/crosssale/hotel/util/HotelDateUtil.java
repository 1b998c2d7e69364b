/*
 * Decides whether the current time falls in the early-morning window from START to END and, if it
 * does, moves hotel check-in to the previous day. mayCalendarShowTopTips writes a formatted tip
 * into a Bundle, and prepareCalendarStartDate returns a calendar moved back one day; both depend
 * on timeInRange. timeInRange picks the clock by environment: release, and any environment not
 * listed, reads the corrected server time in GMT+8, while daily and pre-release read the device
 * clock in the default zone.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.util;

import android.os.Bundle;
import android.util.Log;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mtopsdk.mtop.global.SDKUtils;

public class HotelDateUtil {

    /**
     * Takes two %d arguments, month first and then day, which are filled in by
     * mayCalendarShowTopTips.
     */
    private static final String CALENDAR_TIPS_FORMAT = "\u4eca\u66686:00\u524d\u5165\u4f4f\uff0c\u8bf7\u9009\u62e9%d\u6708%d\u65e5\u5165\u4f4f\u5466~";
    private static final String CALENDAR_TOP_TIPS_KEY = "calendar_top_tips";
    private static final String CALENDAR_TOP_TIPS_SHOW_FLAG_KEY = "calendar_top_tips_show";
    private static final String START = "00:00";  //凌晨0点
    private static final String END = "06:00";  //凌晨6点
    private static final String TAG = "HotelDateUtil";

    /**
     * 凌晨0-6点，需要通过顶部tips告知用户入住日期应该选择前一天
     * 判断何时需要展示这个tips
     */
    public static void mayCalendarShowTopTips(Bundle bundle) {
        // Outside the window nothing is written, so any earlier values under these keys stay in
        // the bundle.
        if (timeInRange()) {
            Calendar calendar = yesterday();
            // Calendar.MONTH is zero-based, so 1 is added: January gives 1 and December gives 12.
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);
            bundle.putString(CALENDAR_TOP_TIPS_KEY,
                    String.format(CALENDAR_TIPS_FORMAT, month, date));
            bundle.putBoolean(CALENDAR_TOP_TIPS_SHOW_FLAG_KEY, false);
        }
    }

    public static Calendar prepareCalendarStartDate() {
        Calendar calendar = Calendar.getInstance();
        // Uses the corrected server time but the device's default zone, whereas the release range
        // check reads GMT+8.
        calendar.setTimeInMillis(SDKUtils.getCorrectionTimeMillis());
        if(timeInRange()) {
            // Inside the window the date moves back by one day at the same clock time, so 02:30 on
            // the 10th becomes 02:30 on the 9th.
            calendar.add(Calendar.DATE, -1);
        }
        return calendar;
    }

    private static boolean timeInRange() {
        EnvConstant env = UniApi.getEnv().getEnvironmentName();
        switch (env) {
            // Because default is grouped with RELEASE, any environment that is not listed uses
            // server time.
            default:
            case RELEASE:
                return checkCurrentTimeInRange(START, END);
            case PRECAST:
            case DAILY2:
            case DAILY:
                // daily/pre 使用设备时间
                return checkTimeInRange(System.currentTimeMillis(), START, END);
        }
    }

    private static boolean checkTimeInRange(long timeMillis, String startSting, String endSting) {
        // A bound without ':' makes index 1 throw, and non-numeric parts throw
        // NumberFormatException; the catch logs either case and the method returns false.
        try {
            String[] startStrings = startSting.split(":");
            String[] endStrings = endSting.split(":");
            if (startStrings == null || endStrings == null) {
                return false;
            }
            int startHour = Integer.parseInt(startStrings[0]);
            int startMin = Integer.parseInt(startStrings[1]);
            int endHour = Integer.parseInt(endStrings[0]);
            int endMin = Integer.parseInt(endStrings[1]);
            // Empty or reversed ranges such as 06:00 to 00:00 are rejected, so a window that
            // crosses midnight always yields false.
            if (startHour > endHour || (startHour == endHour && startMin >= endMin)) {
                return false;
            }
            Date mCurrentDate = new Date(timeMillis);
            int hour = mCurrentDate.getHours();
            int minute = mCurrentDate.getMinutes();
            // Both bounds are exclusive. With 00:00 to 06:00, 00:00 is false, 00:01 is true, hours
            // 1 to 5 are true, 05:59 is true and 06:00 is false.
            if (hour < startHour || hour > endHour) {
                return false;
            }
            if (hour < endHour && hour > startHour) {
                return true;
            } else if (hour == startHour && minute > startMin) {
                return true;
            } else if (hour == endHour && minute < endMin) {
                return true;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return false;
    }

    /**
     * 当前时间是否处于设定的时间区间
     * 使用服务器时间
     */
    private static boolean checkCurrentTimeInRange(String startSting, String endSting) {
        // Applies the same bounds and exclusive comparisons as checkTimeInRange, but reads hour
        // and minute from the corrected server time in a fixed GMT+8 zone, so neither the device
        // clock nor its zone affects the result.
        try {
            String[] startStrings = startSting.split(":");
            String[] endStrings = endSting.split(":");
            if (startStrings == null || endStrings == null) {
                return false;
            }
            int startHour = Integer.parseInt(startStrings[0]);
            int startMin = Integer.parseInt(startStrings[1]);
            int endHour = Integer.parseInt(endStrings[0]);
            int endMin = Integer.parseInt(endStrings[1]);
            if (startHour > endHour || (startHour == endHour && startMin >= endMin)) {
                return false;
            }
            long nowTime = SDKUtils.getCorrectionTimeMillis();
            Calendar current = Calendar.getInstance();
            current.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            current.setTimeInMillis(nowTime);
            int hour = current.get(Calendar.HOUR_OF_DAY);
            int minute = current.get(Calendar.MINUTE);
            if (hour < startHour || hour > endHour) {
                return false;
            }
            if (hour < endHour && hour > startHour) {
                return true;
            } else if (hour == startHour && minute > startMin) {
                return true;
            } else if (hour == endHour && minute < endMin) {
                return true;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return false;
    }

    /**
     * 返回昨天
     */
    private static Calendar yesterday() {
        // add rolls the month and year as needed, so March 1 gives February 28 or 29 and January 1
        // gives December 31.
        long nowTime = SDKUtils.getCorrectionTimeMillis();
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(nowTime);
        current.add(Calendar.DATE, -1);
        return current;
    }

}
