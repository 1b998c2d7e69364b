/*
 * Exposes device-calendar operations to JavaScript through one bridge plugin: storing, removing
 * and checking events, singly or in batches, and searching events by URL or title. execute turns
 * the JSON arguments into CalendarEvent objects and passes them to handleCalendarEvent.
 * handleCalendarEvent makes sure both calendar permissions are held, asking for them when needed,
 * before handleCalendarEventWithAllPermission does the provider work. Results go back as a
 * FusionMessage to one FusionCallBack, which builds the JSON reply for the JS caller. Store runs a
 * check query first, so events that already match are not inserted twice, and it makes sure a
 * calendar row exists before inserting anything.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uikit.style.fd;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Registers every action name this plugin answers. execute must handle each of them, or the caller
 * only gets the invalid-action error.
 */
@JsApiMetaData(method = {StoreCalendarEvent.STORE_CALENDAR, StoreCalendarEvent.STORE_CALENDAR_BATCH,
        StoreCalendarEvent.REMOVE_CALENDAR, StoreCalendarEvent.REMOVE_CALENDAR_BATCH, StoreCalendarEvent.CHECK_CALENDAR,
        StoreCalendarEvent.CHECK_CALENDAR_BATCH, StoreCalendarEvent.SEARCH_CALENDAR_EVENTS_BATCH}, securityLevel = 1)
public class StoreCalendarEvent extends JsApiPlugin {

    // Single-event actions read one event from the top level of the argument object. The batch
    // actions read a list under the "batch" key.
    public static final String STORE_CALENDAR = "store_calendar_event";
    public static final String STORE_CALENDAR_BATCH = "store_batch_calendar";
    public static final String REMOVE_CALENDAR = "remove_calendar_event";
    public static final String REMOVE_CALENDAR_BATCH = "remove_batch_calendar";
    public static final String CHECK_CALENDAR = "check_calendar_event";
    public static final String CHECK_CALENDAR_BATCH = "check_batch_calendar";
    public static final String SEARCH_CALENDAR_EVENTS_BATCH = "search_batch_calendar_events";

    // Log tag used for all debug, warning and error output from this plugin.
    private static final String TAG = "StoreCalendarEvent_TAG";

    // Sent back when the action is not recognised, or when anything in execute throws.
    private static final String ERROR_MSG_ACTION = "无效JS Action";

    // Key for the list of event objects in batch requests, and for the list of checked events in
    // the check-batch reply.
    private static final String JSON_KEY_BATCH = "batch";
    // Optional flag. When false, no explanation is shown after the user denies calendar
    // permission; when it is absent, the flag counts as true.
    private static final String JSON_KEY_ALERT = "show_permission_alert";
    // Start and end as "yyyyMMddHHmmss" strings, parsed by getTimeMs. For search, these fields
    // carry plain millisecond numbers instead.
    private static final String JSON_KEY_START = "calendar_start_datetime";
    private static final String JSON_KEY_END = "calendar_end_datetime";

    // Millisecond start and end. They are used in place of the datetime strings only when both are
    // non-zero.
    private static final String JSON_KEY_START_MS = "calendar_start_ms";
    private static final String JSON_KEY_END_MS = "calendar_end_ms";

    private static final String JSON_KEY_LOCATION = "location";
    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_NOTE = "calendar_note";
    // Reminder lead time in seconds. It is stored in minutes by integer division, so 90 becomes 1
    // and 600 becomes 10.
    private static final String JSON_KEY_OFFSET = "time_offset";
    // Key under which search results are returned as a JSON array.
    private static final String JSON_KEY_SEARCH_RESULT = "events";
    private static final String JSON_KEY_CALENDAR_TITLE = "calendar_title";
    private static final String JSON_KEY_ALL_DAY = "all_day";
    private static final String JSON_KEY_SUCCESS = "success";

    // Both permissions must be granted. Reading is needed for the duplicate check, and writing is
    // needed for insert and delete.
    private static final String[] CALENDAR_PERMISSIONS = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    // Calendar provider content URIs for calendars, events and reminders, used as raw strings with
    // Uri.parse.
    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    // Name and account values written into the local calendar row that addCalendarAccount creates
    // when the device has no calendar.
    private static String CALENDARS_NAME = "calendar_zenvelix";
    private static String CALENDARS_ACCOUNT_NAME = "com.taobao.trip";

    // Returns false only when the callback is null, the arguments are null or the action is empty.
    // In every other case it returns true, and success or failure is reported through
    // callbackContext. The FusionCallBack defined here is the single point where provider results
    // become JS replies.
    @Override
    public boolean execute(String action, JSONObject jsonObject, final JsCallBackContext callbackContext) {
        // With no callback there is nowhere to report an error, so the call is simply refused.
        if (callbackContext == null) {
            return false;
        }
        if (jsonObject == null) {
            callbackContext.error("-1", "execute jsonObject == null", true);
            return false;
        }
        if (TextUtils.isEmpty(action)) {
            callbackContext.error("-1", "execute action == empty", true);
            return false;
        }

        JsBridgeLogger.d(TAG, "execute action: " + action);

        // The callback is shared by all actions. onFinish decides the reply shape from which param
        // key the message carries, not from the action string.
        FusionCallBack fusionCallBack = new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                if (fusionMessage == null) {
                    callbackContext.error("-1", "FusionMessage == null", true);
                    return;
                }
                String result = "";
                // Only check actions set this param. It holds a copy of the event list, each event
                // with success and location filled in by the query. The list is wrapped as
                // {"batch": [...]}.
                if (fusionMessage.containParam(CHECK_CALENDAR_BATCH)) {
                    Object param = fusionMessage.getParam(CHECK_CALENDAR_BATCH);
                    try {
                        // If the param is not an ArrayList, the cast throws, and the error text is
                        // kept in result for the success call at the end.
                        ArrayList<?> batchList = (ArrayList<?>) param;
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.addAll(batchList);
                        jsonObject.put(JSON_KEY_BATCH, jsonArray);
                        result = jsonObject.toJSONString();
                        callbackContext.success(result);
                        JsBridgeLogger.d(TAG, CHECK_CALENDAR_BATCH + " batch: " + result);
                        return;
                    } catch (Exception e) {
                        result = CHECK_CALENDAR_BATCH + " error: " + e;
                        JsBridgeLogger.e(TAG, result);
                    }
                } else if (fusionMessage.containParam(SEARCH_CALENDAR_EVENTS_BATCH)) {
                    try {
                        Object object = fusionMessage.getParam(SEARCH_CALENDAR_EVENTS_BATCH);
                        if (object instanceof JSONArray) {
                            JSONArray array = (JSONArray) object;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(JSON_KEY_SEARCH_RESULT, array);
                            callbackContext.success(jsonObject.toJSONString());
                            JsBridgeLogger.d(TAG, SEARCH_CALENDAR_EVENTS_BATCH + " result: " + jsonObject.toJSONString());
                            return;
                        }
                    } catch (Exception e) {
                        result = SEARCH_CALENDAR_EVENTS_BATCH + " error: " + e;
                        JsBridgeLogger.e(TAG, result);
                    }
                }
                // Store and remove carry no params, so they end here and report success with an
                // empty string.
                callbackContext.success(result);
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                if (fusionMessage == null) {
                    callbackContext.error("-1", "FusionMessage == null", true);
                    return;
                }
                JsBridgeLogger.e(TAG, "onFailed: " + fusionMessage.getErrorMsg());
                callbackContext.error(String.valueOf(fusionMessage.getErrorCode()), fusionMessage.getErrorMsg(), true);
            }
        };


        try {
            // Read once for all actions. It only matters when a store or remove action triggers a
            // permission request.
            boolean showAlert = parseShowAlertFromJsonObject(jsonObject);
            // Single actions wrap one event in a list, so the rest of the pipeline always works on
            // lists.
            if (STORE_CALENDAR.equals(action) || REMOVE_CALENDAR.equals(action) || CHECK_CALENDAR.equals(action)) {
                ArrayList<CalendarEvent> calendarEventList = new ArrayList<>(1);
                CalendarEvent calendarEvent = new CalendarEvent();
                // initFromJsonObject returns false only for a null object or an exception while
                // reading fields. A missing key alone does not cause a failure.
                if (calendarEvent.initFromJsonObject(jsonObject)) {
                    calendarEventList.add(calendarEvent);
                    handleCalendarEvent(mContext, action, calendarEventList, showAlert, fusionCallBack);
                } else {
                    callbackContext.error("JS数据解析失败");
                }
            } else if (STORE_CALENDAR_BATCH.equals(action) || REMOVE_CALENDAR_BATCH.equals(action) || CHECK_CALENDAR_BATCH.equals(action)) {
                // Batch items that fail to parse are dropped silently. The call fails only when no
                // item at all survives.
                ArrayList<CalendarEvent> calendarEventList = parseListFromJsonObject(jsonObject);
                if (!calendarEventList.isEmpty()) {
                    handleCalendarEvent(mContext, action, calendarEventList, showAlert, fusionCallBack);
                } else {
                    callbackContext.error("JS数据解析失败");
                }
            } else if (SEARCH_CALENDAR_EVENTS_BATCH.equals(action)) {
                try {
                    // A non-empty "urls" array takes precedence. "calendar_titles" is only
                    // consulted when urls is missing or empty.
                    JSONArray urls = jsonObject.getJSONArray("urls");
                    JSONArray varUrls;
                    //是否根据url搜索还是title搜索
                    boolean urlsOrTitles;
                    // urlsOrTitles records which field each search entry fills, which decides how
                    // searchCalendarEvents matches it.
                    if (urls == null || urls.isEmpty()) {
                        varUrls = jsonObject.getJSONArray("calendar_titles");
                        urlsOrTitles = false;
                    } else {
                        urlsOrTitles = true;
                        varUrls = urls;
                    }
                    // Fails when neither list has any element. A list that contains only empty
                    // strings still passes this check and gives an empty search.
                    if (varUrls == null || varUrls.isEmpty()) {
                        callbackContext.error("calendar_titles 和 urls 传入都为空");
                    } else {
                        //是否返回内容
                        boolean returnContent = jsonObject.getBooleanValue("need_content");
                        //时间区间
                        JSONArray timeArray = jsonObject.getJSONArray("calendar_time_range");
                        long rangeStart = 0;
                        long rangeEnd = 0;
                        // The range is used only when the array has at least two elements. A value
                        // that cannot be read stays 0, which turns off time filtering later.
                        if (timeArray != null && timeArray.size() >= 2) {
                            try {
                                rangeStart = timeArray.getLongValue(0);
                            } catch (Exception e) {
                                JsBridgeLogger.e("StoreCalendarEvent", e.getMessage(), e);
                            }
                            try {
                                rangeEnd = timeArray.getLongValue(1);
                            } catch (Exception e) {
                                JsBridgeLogger.e("StoreCalendarEvent", e.getMessage(), e);
                            }
                        }
                        // Each non-empty string becomes one search entry. Empty strings are
                        // skipped without shifting the range onto another entry.
                        ArrayList<CalendarEvent> calendarEvents = new ArrayList<>(varUrls.size());
                        for (int i = 0; i < varUrls.size(); i++) {
                            String url = varUrls.getString(i);
                            if (!TextUtils.isEmpty(url)) {
                                CalendarEvent event = new CalendarEvent();
                                if (urlsOrTitles) {
                                    event.calendarUrl = url;
                                } else {
                                    event.calendarTitle = url;
                                }
                                // The range and content flag are stored only on index 0, because
                                // searchCalendarEvents reads them from the first list element. The
                                // range goes into the datetime string fields as millisecond
                                // numbers. For example, [1000, 5000] is stored as "1000" and
                                // "5000".
                                if (i == 0) {
                                    // An inverted or empty range, such as start 5000 with end
                                    // 1000, is not stored, so no time filter is applied.
                                    if (rangeStart < rangeEnd) {
                                        event.calendarStartDatetime = String.valueOf(rangeStart);
                                        event.calendarEndDatetime = String.valueOf(rangeEnd);
                                    }
                                    if (returnContent) {
                                        // Reuses the note field as a "true" marker asking for
                                        // descriptions in the results.
                                        event.calendarNote = "true";
                                    }
                                }
                                calendarEvents.add(event);
                            }
                        }
                        // showAlert is false here because search never asks for permission;
                        // without permission it fails straight away.
                        handleCalendarEvent(mContext, action, calendarEvents, false, fusionCallBack);
                    }
                } catch (Exception e) {
                    callbackContext.error("1", "JS数据解析失败", true);
                }
            } else {
                callbackContext.error(ERROR_MSG_ACTION);
            }
        } catch (Exception e) {
            JsBridgeLogger.e("StoreCalendarEvent", e.getMessage(), e);
            callbackContext.error(ERROR_MSG_ACTION);
        }
        return true;
    }

    // Runs the action at once if both calendar permissions are held. Otherwise it either fails
    // (check and search) or asks the user (store and remove), and then continues through the
    // permission callbacks. A null context is reported through onFailed with an empty
    // FusionMessage.
    public void handleCalendarEvent(final Context context, final String calendarAction,
                                    final ArrayList<CalendarEvent> calendarEventList, boolean showAlert,
                                    final FusionCallBack fusionCallBack) {
        if (context == null) {
            fusionCallBack.onFailed(new FusionMessage());
            return;
        }
        String[] permissions = CALENDAR_PERMISSIONS;
        List<String> unauthorizedPermissions = PermissionsHelper.getAllUnauthorizedPermissions(permissions);
        // An empty list means both permissions are already granted.
        if (unauthorizedPermissions.size() == 0) {
            handleCalendarEventWithAllPermission(context, calendarAction, calendarEventList, fusionCallBack);
        } else {
            // Read-only actions never trigger a permission dialog. They fail with error code 0 and
            // name the missing permissions.
            if (CHECK_CALENDAR.equals(calendarAction) || CHECK_CALENDAR_BATCH.equals(calendarAction) || SEARCH_CALENDAR_EVENTS_BATCH.equals(calendarAction)) {
                FusionMessage fusionMessage = new FusionMessage();
                fusionMessage.setError(0, "用户未授权: " + unauthorizedPermissions, "");
                fusionCallBack.onFailed(fusionMessage);
                return;
            }
            JsBridgeLogger.w(TAG, "unauthorizedPermissions: " + unauthorizedPermissions);
            // These callbacks capture the event list and fusionCallBack, so the action goes on
            // asynchronously once the user answers.
            PermissionsHelper.PermissionCallbacks callbacks = new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    // Proceeds only when both permissions are now held. If just one was granted,
                    // this callback reports nothing.
                    if (PermissionsHelper.getAllUnauthorizedPermissions(CALENDAR_PERMISSIONS).size() == 0) {
                        handleCalendarEventWithAllPermission(context, calendarAction, calendarEventList, fusionCallBack);
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    JsBridgeLogger.w(TAG, "onPermissionsDenied: " + perms + " showAlert: " + showAlert);
                    // A denial message is shown only when the JS caller did not pass false for
                    // show_permission_alert.
                    if (showAlert) {
                        PermissionsHelper.showDeniedMessage(perms, true);
                    }
                    FusionMessage fusionMessage = new FusionMessage();
                    // Denial is reported with error code 11, which is separate from the code 0
                    // failures used elsewhere.
                    fusionMessage.setError(11, "用户拒绝授权: " + perms.toString(), "");
                    fusionCallBack.onFailed(fusionMessage);
                }
            };
            // Only the dialog title is configured here; the explanation text is passed as a
            // separate argument.
            Map<String, String> config = new HashMap<>();
            config.put("dialog_title", "请开启日历权限");
            PermissionsHelper.requestPermissions(context, "开启后，阿里商旅可为您设置日程提醒", callbacks, config, permissions);
        }
    }

    // Dispatches on the action once permissions are held, and always ends in exactly one onFinish
    // or onFailed call, except when context or the list is null, where it returns silently.
    private void handleCalendarEventWithAllPermission(final Context context, String calendarAction,
                                                      ArrayList<CalendarEvent> calendarEventList, FusionCallBack fusionCallBack) {
        if (context == null || calendarEventList == null) {
            return;
        }
        FusionMessage fusionMessage = new FusionMessage();
        // Store fails only when not a single event was stored or already present.
        if (STORE_CALENDAR.equals(calendarAction) || STORE_CALENDAR_BATCH.equals(calendarAction)) {
            if (addCalendarEventInner(context, calendarEventList)) {
                fusionCallBack.onFinish(fusionMessage);
            } else {
                fusionMessage.setError(0, "添加日历事件失败", "");
                fusionCallBack.onFailed(fusionMessage);
            }
        } else if (REMOVE_CALENDAR.equals(calendarAction) || REMOVE_CALENDAR_BATCH.equals(calendarAction)) {
            // Remove always reports success, even when nothing matched or the query failed.
            queryOrDeleteCalendarEventInner(context, calendarEventList, true);
            fusionCallBack.onFinish(fusionMessage);
        } else if (CHECK_CALENDAR.equals(calendarAction) || CHECK_CALENDAR_BATCH.equals(calendarAction)) {
            queryOrDeleteCalendarEventInner(context, calendarEventList, false);
            // The query marks matched events in place through setSuccess. A copy of the list is
            // then handed to onFinish under the check-batch key, for both single and batch checks.
            fusionMessage.setParam(CHECK_CALENDAR_BATCH, new ArrayList<>(calendarEventList));
            fusionCallBack.onFinish(fusionMessage);
        } else if (SEARCH_CALENDAR_EVENTS_BATCH.equals(calendarAction)) {
            // Search returns a fresh JSONArray and does not change the events. An empty array is
            // still a successful reply.
            JSONArray eventResult = searchCalendarEvents(context, calendarEventList);
            fusionMessage.setParam(SEARCH_CALENDAR_EVENTS_BATCH, eventResult);
            fusionCallBack.onFinish(fusionMessage);
        } else {
            fusionMessage.setError(0, ERROR_MSG_ACTION, "");
            fusionCallBack.onFailed(fusionMessage);
        }
    }

    // Inserts each event that is not already present into the calendar found or created by
    // checkAndAddCalendarAccount, and adds one reminder per inserted event. Returns true if at
    // least one event was inserted or already existed. Returns false for empty input, when there
    // is no calendar id, or when every event was skipped.
    private boolean addCalendarEventInner(Context context, ArrayList<CalendarEvent> calendarEventList) {
        if (context == null || calendarEventList == null || calendarEventList.isEmpty()) {
            return false;
        }
        // The calendar id is needed as calendar_id on every inserted event, so nothing is written
        // without it.
        int calId = checkAndAddCalendarAccount(context); //获取日历账户的id
        if (calId < 0) { // 获取账户id失败直接返回，添加日历失败！
            return false;
        }
        //先查询已存在的日历事件，已存在的不再重复添加
        queryOrDeleteCalendarEventInner(context, calendarEventList, false);
        // The check query just above sets success on events that already match, which is what the
        // loop below reads to skip them.
        boolean stored = false;

        Iterator<CalendarEvent> iterator = calendarEventList.iterator();
        while (iterator.hasNext()) {
            CalendarEvent calendarEvent = iterator.next();
            // Existing events count as stored, so a repeated store call still reports success
            // without creating duplicates.
            if (calendarEvent.isSuccess()) {
                stored = true;
                continue;
            }
            long start = 0;
            long end = 0;
            Calendar calendar = Calendar.getInstance();

            // Millisecond values win only when both are non-zero. Otherwise both datetime strings
            // are parsed.
            if (calendarEvent.getCalendarStartMs() != 0 && calendarEvent.getCalendarEndMs() != 0) {
                start = calendarEvent.getCalendarStartMs();
                end = calendarEvent.getCalendarEndMs();
            } else {
                calendar.setTimeInMillis(getTimeMs(calendarEvent.getCalendarStartDatetime()));
                start = calendar.getTimeInMillis();
                // A missing or unparseable start string gives 0, and the event is skipped. A
                // missing end only leaves dtend unset.
                if (start == 0) {
                    continue;
                }
                calendar.setTimeInMillis(getTimeMs(calendarEvent.getCalendarEndDatetime()));
                end = calendar.getTimeInMillis();
            }


            ContentValues event = new ContentValues();
            // The URL, if any, is appended to the description on its own line and also stored in
            // customAppUri, which is the column the remove, check and search matches read. For
            // example, note "Gate 5" with URL "u" becomes "Gate 5\nu", and no note gives just "u".
            event.put("title", calendarEvent.getCalendarTitle());
            String note = calendarEvent.getCalendarNote();
            String calendarUrl = calendarEvent.getCalendarUrl();
            if (!TextUtils.isEmpty(calendarUrl)) {
                note = TextUtils.isEmpty(note) ? calendarUrl : note + "\n" + calendarUrl;
                event.put("customAppUri", calendarUrl);
            }
            event.put("description", note);
            event.put("calendar_id", calId); //插入账户的id
            String location = calendarEvent.getCalendarLocation();
            if (!TextUtils.isEmpty(location)) {
                event.put("eventLocation", location);
            }
            event.put("dtstart", start);
            // An end of 0 means no end could be found, so dtend is left out rather than stored as
            // 0.
            if (end != 0) {
                event.put("dtend", end);
            }
            Boolean allDay = calendarEvent.isAllDay();
            // A null all_day value from JS is stored as 0 (not all-day).
            event.put("allDay", allDay != null ? (allDay ? 1 : 0) : 0);
            event.put("hasAlarm", 1);//设置有闹钟提醒
            // Uses the device's default time zone, the same zone getTimeMs used to turn the
            // datetime strings into milliseconds.
            event.put("eventTimezone", calendar.getTimeZone().getID());  //这个是时区，必须有，
            Uri newEvent = null;
            try {
                newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event); //添加事件
            } catch (Exception e) {
                JsBridgeLogger.e(TAG, "addCalendarEventInner insert event error: " + e);
                continue;
            }
            // A failed or null insert skips only this event. The remaining events are still tried.
            if (newEvent == null) { //添加日历事件失败则跳过
                JsBridgeLogger.d(TAG, "addCalendarEventInner newEvent == null");
                continue;
            }
            stored = true;
            //事件提醒的设定
            ContentValues values = new ContentValues();
            // The reminder row is tied to the new event by the id parsed from the returned event
            // URI.
            values.put("event_id", ContentUris.parseId(newEvent));
            //秒转换成分钟
            values.put("minutes", calendarEvent.getTimeOffset() / 60);
            // Reminder method 1 with minutes equal to timeOffset / 60. A failed reminder insert is
            // only logged and does not undo the stored flag.
            values.put("method", 1);
            try {
                Uri reminderUri = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
                JsBridgeLogger.d(TAG, "addCalendarEventInner add reminderUri success: " + reminderUri);
            } catch (Exception e) {
                JsBridgeLogger.e(TAG, "addCalendarEventInner insert reminder error: " + e);
            }
        }
        // True when any event was inserted or was found already present.
        return stored;
    }

    // Scans every row of the events table and compares it with each requested event. Matched
    // events get success=true and the row's location. When delete is true, the matched rows are
    // also removed. A failed or null query leaves every event unmarked.
    private void queryOrDeleteCalendarEventInner(Context context, ArrayList<CalendarEvent> calendarEventList, boolean delete) {
        if (context == null || calendarEventList == null || calendarEventList.isEmpty()) {
            return;
        }
        Cursor eventCursor = null;
        try {
            // No selection is passed, so the whole table is read and all matching happens in Java.
            eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, "deleteCalendarEventInner query eventCursor error: " + e);
            return;
        }
        if (eventCursor == null) {
            if (eventCursor != null) {
                eventCursor.close();
            }
            return;
        }
        try {
            // The outer loop goes over calendar rows and the inner loop over requested events, so
            // one row can mark several requests, and a request can match and delete several rows.
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到title跟需要查询的title一样的项
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    Iterator<CalendarEvent> iterator = calendarEventList.iterator();
                    while (iterator.hasNext()) {
                        CalendarEvent calendarEvent = iterator.next();
                        boolean shouldDelete = false;
                        String needDeleteUrl = calendarEvent.getCalendarUrl();
                        // Row values are read inside the inner loop, so each comparison sees the
                        // current cursor row.
                        String currentUrl = eventCursor.getString(eventCursor.getColumnIndex("customAppUri"));

                        String needDeleteTitle = calendarEvent.getCalendarTitle();
                        String currentTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));

                        long start = 0;
                        long end = 0;
                        // The start and end of a request are worked out the same way as in
                        // addCalendarEventInner, so an event stored from the same input compares
                        // equal.
                        if (calendarEvent.getCalendarStartMs() != 0 && calendarEvent.getCalendarEndMs() != 0) {
                            start = calendarEvent.getCalendarStartMs();
                            end = calendarEvent.getCalendarEndMs();
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(getTimeMs(calendarEvent.getCalendarStartDatetime()));
                            start = calendar.getTimeInMillis();

                            calendar.setTimeInMillis(getTimeMs(calendarEvent.getCalendarEndDatetime()));
                            end = calendar.getTimeInMillis();
                        }

                        long currentStart = eventCursor.getLong(eventCursor.getColumnIndex("dtstart"));
                        long currentEnd = eventCursor.getLong(eventCursor.getColumnIndex("dtend"));

                        // A non-empty URL decides the match alone. Otherwise the title, start and
                        // end must all be equal, so changing the time of a title-only event stops
                        // it from matching.
                        if (!TextUtils.isEmpty(needDeleteUrl)) {
                            //如果传入的url不为空，就用传入的url和系统的URL去找，不比较title
                            if (TextUtils.equals(needDeleteUrl, currentUrl)) {
                                shouldDelete = true;
                            }
                        } else if (!TextUtils.isEmpty(needDeleteTitle) && TextUtils.equals(needDeleteTitle, currentTitle)
                                && start == currentStart && end == currentEnd) {
                            shouldDelete = true;
                        }
                        if (shouldDelete) {
                            //真正的删除操作
                            if (delete) {
                                // Deletes by the row's _id. The cursor's copy of the data still
                                // holds the row, so reading the location after this still works.
                                int id = eventCursor.getInt(eventCursor.getColumnIndex("_id"));
                                Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
                                context.getContentResolver().delete(deleteUri, null, null);
                            }
                            // The stored location replaces the requested one, so check replies
                            // show what the calendar actually holds.
                            String calendarLocation = eventCursor.getString(eventCursor.getColumnIndex("eventLocation"));
                            calendarEvent.setCalendarLocation(calendarLocation);
                            calendarEvent.setSuccess(true);
                        }
                    }
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    // Lists calendar rows that match any requested URL or title, optionally filtered by start time
    // and with descriptions included. One JSON object is produced per matching pair of row and
    // request, so a row matched by two requests appears twice. Empty input or a failed query gives
    // an empty array.
    private JSONArray searchCalendarEvents(Context context, ArrayList<CalendarEvent> calendarEventList) {
        JSONArray jsonArray = new JSONArray();
        if (context == null || calendarEventList == null || calendarEventList.isEmpty()) {
            return jsonArray;
        }
        // Only the first entry carries the search options set in execute; the other entries supply
        // only a URL or title.
        CalendarEvent calendarEventWithNote = calendarEventList.get(0);
        //这里借用了字段
        boolean shouldReturnContent = "true".equals(calendarEventWithNote.getCalendarNote());

        long rangeStart = 0;
        long rangeEnd = 0;
        // Search entries built in execute never set the millisecond fields, so the else branch is
        // the one normally taken.
        if (calendarEventWithNote.getCalendarStartMs() != 0 && calendarEventWithNote.getCalendarEndMs() != 0) {
            rangeStart = calendarEventWithNote.getCalendarStartMs();
            rangeEnd = calendarEventWithNote.getCalendarEndMs();
        } else {
            // The strings hold millisecond numbers here, not "yyyyMMddHHmmss" dates, so they are
            // parsed with Long.parseLong. If the start string fails to parse, the end is not read
            // either.
            String startStr = calendarEventWithNote.getCalendarStartDatetime();
            String endStr = calendarEventWithNote.getCalendarEndDatetime();
            try {
                if (!TextUtils.isEmpty(startStr)) {
                    rangeStart = Long.parseLong(startStr);
                }
                if (!TextUtils.isEmpty(endStr)) {
                    rangeEnd = Long.parseLong(endStr);
                }
            } catch (Exception e) {
                JsBridgeLogger.e(TAG, "searchCalendarEvents error: " + e);
            }
        }
        // Filtering is on only for a non-empty forward range. For example, 1000 to 5000 filters,
        // while 0 to 0 or 5000 to 1000 returns every match.
        boolean shouldFilterByTime = rangeStart < rangeEnd;


        Cursor eventCursor = null;
        try {
            // Reads the whole events table, like the check and delete scan.
            eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, "searchCalendarEvents error: " + e);
            return jsonArray;
        }
        if (eventCursor == null) {
            if (eventCursor != null) {
                eventCursor.close();
            }
            return jsonArray;
        }
        try {
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到title跟需要查询的title一样的项
                eventCursor.moveToFirst();
                // The row's values are read once before the request loop, since they are the same
                // for every request.
                while (!eventCursor.isAfterLast()) {
                    String currentUrl = eventCursor.getString(eventCursor.getColumnIndex("customAppUri"));
                    String currentTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));

                    long currentStart = eventCursor.getLong(eventCursor.getColumnIndex("dtstart"));
                    long currentEnd = eventCursor.getLong(eventCursor.getColumnIndex("dtend"));

                    // A new result object is built for each request, so duplicates across requests
                    // are kept.
                    Iterator<CalendarEvent> iterator = calendarEventList.iterator();
                    while (iterator.hasNext()) {
                        CalendarEvent calendarEvent = iterator.next();
                        JSONObject jsonObject = new JSONObject();
                        String needDeleteUrl = calendarEvent.calendarUrl;
                        // Same rule as the check and delete match: a URL decides alone, and
                        // otherwise only an exact title match counts. Time is not part of this
                        // match.
                        if (!TextUtils.isEmpty(needDeleteUrl)) {
                            //如果传入的url不为空，就用传入的url和系统的URL去找，不比较title
                            if (!TextUtils.equals(needDeleteUrl, currentUrl)) {
                                continue;
                            }
                        } else if (!TextUtils.equals(calendarEvent.calendarTitle, currentTitle)) {
                            continue;
                        }

                        // Title and URL are put in before the time check, but an object rejected
                        // by that check is never added to the result.
                        jsonObject.put(JSON_KEY_TITLE, currentTitle);
                        jsonObject.put(JSON_KEY_URL, currentUrl);

                        //按规则查询时间
                        if (shouldFilterByTime) {
                            //开始时间 小于 rangeStart或者 开始时间大于 rangeEnd，不在时间内
                            if (currentStart < rangeStart || currentStart > rangeEnd) {
                                continue;
                            }
                        }
                        jsonObject.put("start_time", currentStart);
                        jsonObject.put("end_time", currentEnd);

                        // The description is included only when need_content was true. Location is
                        // added only when it is non-empty.
                        if (shouldReturnContent) {
                            String content = eventCursor.getString(eventCursor.getColumnIndex("description"));
                            jsonObject.put("content", content);
                        }
                        //获取位置信息
                        String calendarLocation = eventCursor.getString(eventCursor.getColumnIndex("eventLocation"));
                        if (!TextUtils.isEmpty(calendarLocation)) {
                            jsonObject.put(JSON_KEY_LOCATION, calendarLocation);
                        }

                        // The allDay column is returned as a boolean, true only for the value 1.
                        int allDay = eventCursor.getInt(eventCursor.getColumnIndex("allDay"));
                        jsonObject.put(JSON_KEY_ALL_DAY, allDay == 1);
                        jsonArray.add(jsonObject);
                    }
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return jsonArray;
    }

    /**
     * 检查是否存在现有账户，不存在则添加，返回账户id，失败返回-1
     */
    private int checkAndAddCalendarAccount(Context context) {
        // Returns the id of the first calendar row if there is one. Otherwise it creates a local
        // calendar and queries again, so the id returned is whatever row comes first after the
        // insert.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在现有账户，存在则返回账户id，否则返回-1
     */
    private int checkCalendarAccount(Context context) {
        // Any calendar on the device counts, not only one this plugin created. The id of the first
        // row returned is used.
        if (context == null) {
            return -1;
        }
        // This query is outside the try block, so an exception thrown by the provider here is not
        // caught by this method.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            int count = cursor.getCount();
            if (count > 0) { //存在现有账户，取第一个账户的id返回
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex("_id"));
            } else {
                return -1;
            }
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, "checkCalendarAccount error: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    // Inserts a local calendar row as a sync adapter and returns the new row id, or -1 when the
    // insert fails or throws.
    private long addCalendarAccount(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            TimeZone timeZone = TimeZone.getDefault();
            ContentValues value = new ContentValues();
            // The account name and type set here must match the query parameters added to the URI
            // below, or the provider will not accept the sync-adapter insert.
            value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

            value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
            value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            // The display name is the app's package name, and the time zone is the device default.
            value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.getPackageName());
            value.put(CalendarContract.Calendars.VISIBLE, 1);
            value.put(CalendarContract.Calendars.CALENDAR_COLOR, fd.color_brand_1);
            value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
            value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
            value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

            Uri calendarUri = Uri.parse(CALENDER_URL);
            // CALLER_IS_SYNCADAPTER with the account name and type lets the insert into the
            // calendars table go through as a local account.
            calendarUri = calendarUri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();

            Uri result = context.getContentResolver().insert(calendarUri, value);
            // The id from the returned URI is used only as a success signal;
            // checkAndAddCalendarAccount looks the id up again.
            return result == null ? -1 : ContentUris.parseId(result);
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, "addCalendarAccount error: " + e);
        }
        return -1;
    }

    // Reads the "batch" array into events. Items that are null or fail initFromJsonObject are
    // dropped. If an item is not an object, the exception ends the loop, and only the events
    // parsed before it are returned.
    private ArrayList<CalendarEvent> parseListFromJsonObject(JSONObject jsonObject) {
        ArrayList<CalendarEvent> calendarEventsList = new ArrayList<>();
        if (jsonObject == null) {
            return calendarEventsList;
        }
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_BATCH);
            if (jsonArray == null) {
                return calendarEventsList;
            }
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                CalendarEvent calendarEvent = new CalendarEvent();
                if (calendarEvent.initFromJsonObject(itemObject)) {
                    calendarEventsList.add(calendarEvent);
                }
            }
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, "parseListFromJsonObject error: " + e);
        }
        return calendarEventsList;
    }

    /**
     * 解析JSObject，从JS获取是否展示权限弹窗的提示, 没有传时默认为true
     *
     * @param jsonObject JS参数
     * @return 是否展示权限弹窗，默认为true
     */
    private boolean parseShowAlertFromJsonObject(JSONObject jsonObject) {
        // Defaults to true, so leaving out the key or sending a non-boolean value that cannot be
        // read still allows the denial alert.
        boolean show = true;
        try {
            Boolean aBoolean = jsonObject.getBoolean(JSON_KEY_ALERT);
            show = aBoolean != null ? aBoolean : show;
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, "parseShowAlertFromJsonObject error: " + e);
        }
        return show;
    }

    // Parses a "yyyyMMddHHmmss" string in the device's default time zone and returns epoch
    // milliseconds. It returns 0 for an empty or unparseable string, which callers treat as "no
    // time".
    long getTimeMs(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        // A new formatter is made on every call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long timeMs = 0;
        try {
            Date d = sdf.parse(date);
            if (d != null) {
                timeMs = d.getTime();
            }
        } catch (Exception e) {
            JsBridgeLogger.e(TAG, "getTimeMs " + date + " error: " + e);
        }
        return timeMs;
    }

    // Holds one request from JS and also carries results back. success and location are written by
    // the check query, and the check reply serializes these objects using the JSONField names. For
    // search, the datetime and note fields are reused to carry the range and content flag.
    private static class CalendarEvent implements Serializable {
        @JSONField(name = JSON_KEY_START)
        String calendarStartDatetime;
        @JSONField(name = JSON_KEY_END)
        String calendarEndDatetime;

        /**
         * Zero means not set. Both start and end must be non-zero for these values to be used
         * instead of the datetime strings.
         */
        @JSONField(name = JSON_KEY_START_MS)
        long calendarStartMs = 0;
        @JSONField(name = JSON_KEY_END_MS)
        long calendarEndMs = 0;

        @JSONField(name = JSON_KEY_CALENDAR_TITLE)
        String calendarTitle;
        @JSONField(name = JSON_KEY_NOTE)
        String calendarNote;
        /**
         * Empty or null means match by title and time. A non-empty value means match by
         * customAppUri alone.
         */
        @JSONField(name = JSON_KEY_URL)
        String calendarUrl = "";
        /**
         * Filled from the "title" field of a nested location JSON string, and overwritten with the
         * stored eventLocation when a check finds a match.
         */
        @JSONField(name = JSON_KEY_LOCATION)
        String calendarLocation = "";

        /**
         * Seconds before the event, stored as whole minutes on the reminder.
         */
        @JSONField(name = JSON_KEY_OFFSET)
        int timeOffset = 0; //提醒时间 默认0分

        /**
         * Nullable, so a missing value can be told apart. It is stored as 0 when null.
         */
        @JSONField(name = JSON_KEY_ALL_DAY)
        Boolean allDay;

        /**
         * Set only by queryOrDeleteCalendarEventInner when a calendar row matches. Store reads it
         * to skip existing events.
         */
        @JSONField(name = JSON_KEY_SUCCESS)
        boolean success = false;

        /**
         * Copies the known keys from a JSON object. Missing keys leave nulls or zeros rather than
         * causing a failure. Returns false only for a null object or an exception thrown while
         * reading.
         */
        boolean initFromJsonObject(JSONObject jsonObject) {
            if (jsonObject == null) {
                return false;
            }

            try {
                calendarStartDatetime = jsonObject.getString(JSON_KEY_START);
                calendarEndDatetime = jsonObject.getString(JSON_KEY_END);

                calendarStartMs = jsonObject.getLongValue(JSON_KEY_START_MS);
                calendarEndMs = jsonObject.getLongValue(JSON_KEY_END_MS);

                calendarTitle = jsonObject.getString(JSON_KEY_CALENDAR_TITLE);

                // This can replace the "" default with null when the key is missing. Callers use
                // TextUtils.isEmpty, which treats null and "" the same.
                calendarUrl = jsonObject.getString(JSON_KEY_URL);
                try {
                    // The location arrives as a JSON string whose "title" field is the place name.
                    // A bad value is only logged and does not fail the event.
                    JSONObject locationObject = JSONObject.parseObject(jsonObject.getString(JSON_KEY_LOCATION));
                    if (locationObject != null) {
                        calendarLocation = locationObject.getString(JSON_KEY_TITLE);
                    }
                } catch (Exception e) {
                    JsBridgeLogger.e(TAG, "initFromJsonObject error: " + e);
                }

                allDay = jsonObject.getBoolean(JSON_KEY_ALL_DAY);

                calendarNote = jsonObject.getString(JSON_KEY_NOTE);

                // getIntValue gives 0 when the key is missing, so the reminder fires at the event
                // start.
                timeOffset = jsonObject.getIntValue(JSON_KEY_OFFSET);
            } catch (Exception e) {
                JsBridgeLogger.e(TAG, "initFromJsonObject error: " + e);
                return false;
            }

            // The toString output includes every parsed field and is logged at debug level.
            JsBridgeLogger.d(TAG, "initFromJsonObject toString: " + this);
            return true;
        }

        /**
         * Called only by the check and delete scan, to mark a request that matched an existing
         * row.
         */
        void setSuccess(boolean success) {
            this.success = success;
        }

        public String getCalendarStartDatetime() {
            return calendarStartDatetime;
        }

        public String getCalendarEndDatetime() {
            return calendarEndDatetime;
        }

        /**
         * Zero unless JS sent calendar_start_ms. Search entries never set it.
         */
        public long getCalendarStartMs() {
            return calendarStartMs;
        }

        public long getCalendarEndMs() {
            return calendarEndMs;
        }

        public String getCalendarTitle() {
            return calendarTitle;
        }

        public String getCalendarUrl() {
            return calendarUrl;
        }

        public void setCalendarUrl(String calendarUrl) {
            this.calendarUrl = calendarUrl;
        }

        public String getCalendarLocation() {
            return calendarLocation;
        }

        public void setCalendarLocation(String calendarLocation) {
            this.calendarLocation = calendarLocation;
        }

        public String getCalendarNote() {
            return calendarNote;
        }

        /**
         * Returns the boxed value, so callers must handle null, as addCalendarEventInner does.
         */
        public Boolean isAllDay() {
            return allDay;
        }

        public void setAllDay(Boolean allDay) {
            this.allDay = allDay;
        }

        public int getTimeOffset() {
            return timeOffset;
        }

        /**
         * True once a matching calendar row was found by a check or delete scan.
         */
        public boolean isSuccess() {
            return success;
        }

        /**
         * Lists every field except allDay, and is used only in debug logging.
         */
        @Override
        public String toString() {
            return "CalendarEvent{" +
                    "calendarStartDatetime='" + calendarStartDatetime + '\'' +
                    ", calendarEndDatetime='" + calendarEndDatetime + '\'' +
                    ", calendarStartMs=" + calendarStartMs +
                    ", calendarEndMs=" + calendarEndMs +
                    ", calendarTitle='" + calendarTitle + '\'' +
                    ", calendarNote='" + calendarNote + '\'' +
                    ", calendarUrl='" + calendarUrl + '\'' +
                    ", calendarLocation='" + calendarLocation + '\'' +
                    ", timeOffset=" + timeOffset +
                    ", success=" + success +
                    '}';
        }
    }
}
