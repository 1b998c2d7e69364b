/*
 * Adds an event with a reminder to the device calendar by one of two routes. addEvent first asks
 * the package manager whether any activity handles an insert intent on the calendar events URI; if
 * one does, jumpToAddEvent opens that screen prefilled and the callback hears success at once.
 * Otherwise it asks for WRITE_CALENDAR and, once granted, addCalendarEvent writes an event row and
 * a reminder row through the ContentResolver, reporting whether both inserts worked. Any exception
 * is only logged, and the callback is then not called.
 */
package com.taobao.trip.commonbusiness.seckill.fragment;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.CalendarContract;

import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.Calendar;
import java.util.List;

public class SeckillCalendarUtil {


    /**
     * Raw content URIs of the calendar provider's events and reminders tables, used only by the
     * direct-insert path.
     */
    private static String CALENDAR_EVENT_URL = "";
    private static String CALENDAR_REMINDER_URL = "";
    static {

        CALENDAR_EVENT_URL = "content://com.android.calendar/events";
        CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";

    }


    public static void addEvent(final Context context, final String eventTitle, final String eventDescription, final Calendar eventBeginDate,
                                final Calendar eventEndDate, final int reminderMinutes, final SecKillEventAddedCallback callback) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
            ActivityInfo res = intent.resolveActivityInfo(context.getPackageManager(), 0);
            if(res != null){
                jumpToAddEvent(context,eventTitle,eventDescription,eventBeginDate,eventEndDate,reminderMinutes);
                // Success here means only that the calendar screen was launched; whether the user
                // actually saves the event is not known.
                callback.onGranted(true);
            }else{
                PermissionsHelper.requestPermissions(context, "当前需要用到日历权限", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int i, List<String> list) {
                        try {
                            // Writes into calendar id 1; a false result means one of the two
                            // inserts returned null.
                            boolean resultBoolean = addCalendarEvent(context, 1, eventTitle, eventDescription, eventBeginDate, eventEndDate, reminderMinutes);
                            callback.onGranted(resultBoolean);
                        } catch (Exception e) {
                            UniApi.getLogger().d("SeckillCalendarUtil", "###日历事件添加异常:" + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int i, List<String> list) {
                        callback.onDenied();
                    }
                }, Manifest.permission.WRITE_CALENDAR);
            }
        } catch (Exception e) {
            UniApi.getLogger().d("SeckillCalendarUtil", "###日历事件添加异常:" + e.getLocalizedMessage());
        }

    }

    /**
     * Prefills the system calendar's insert screen with begin and end as epoch milliseconds,
     * title, description and an alert reminder; this route needs no calendar permission because
     * the calendar app saves the event itself.
     */
    private static void jumpToAddEvent(Context context,String title, String desc, Calendar beginDate,
                    Calendar endDate, int minutes){

        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDate.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTimeInMillis());
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, desc);
        intent.putExtra(CalendarContract.Reminders.MINUTES,minutes);
        intent.putExtra(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.startActivity(intent);
    }


    /**
     * Inserts the event first because the reminder row needs the new event's id, parsed from the
     * returned URI, so .../events/42 gives 42.
     */
    private static boolean addCalendarEvent(Context context, int calendarId, String title, String desc, Calendar beginDate,
                                            Calendar endDate, int minutes) {

        long begin = beginDate.getTimeInMillis();
        long end = endDate.getTimeInMillis();

        long startMillis = 0;
        long endMillis = 0;
        Calendar beginTime = Calendar.getInstance();
        beginTime.setTimeInMillis(begin);
        startMillis = begin;
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(end);
        endMillis = end;

        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", desc);
        event.put("calendar_id", calendarId);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        event.put(CalendarContract.Events.DTEND, endMillis);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // Start and end are absolute millis and stay the same instants in any zone; this only sets
        // the event's recorded time zone.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "GMT+8");

        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), event);
        if(newEvent == null){
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // With minutes of 0 or less the MINUTES column is left out of the reminder row.
        if(minutes > 0) {
            values.put(CalendarContract.Reminders.MINUTES, minutes);
        }
        values.put(CalendarContract.Reminders.METHOD , CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), values);
        if(uri == null){
            return false;
        }

        return true;
    }

}
