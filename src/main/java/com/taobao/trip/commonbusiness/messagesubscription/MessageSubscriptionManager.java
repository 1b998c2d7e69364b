package com.taobao.trip.commonbusiness.messagesubscription;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.messagesubscription.mtop.MessagePushSwitch;
import com.taobao.trip.commonbusiness.messagesubscription.mtop.UnSubscribeComponent;

import mivevan.android.mtop.Callback;
import mivevan.android.mtop.Request;
import mivevan.android.mtop.Response;
import mivevan.android.uniapi.UniApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Cancels a message subscription on the server and, once the server has taken it back, removes
 * the calendar reminder that the subscription left (matched by title and, where given, its start
 * and end time).
 */
public class MessageSubscriptionManager {
    private static final String TAG = "MessageSubscriptionManager";
    /**
     * The events table of the system calendar provider.
     */
    private static final String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    /** Date strings come in the format the calendar bridge uses, e.g. 20240501093000. */
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";
    /** The push switch value that turns a business type's messages off. */
    private static final long STATUS_OFF = 0;

    private final Context mContext;

    public MessageSubscriptionManager(Context context) {
        mContext = context;
    }

    /**
     * startDate and endDate are in DATE_FORMAT; an empty or unparsable date becomes 0, which
     * leaves that time out of the calendar match.
     */
    public void unsubscribeWithBizTypeId(Integer bizTypeId, String title, String startDate, String endDate,
                                         Callback<Object> callback) {
        MessagePushSwitch.Request request = new MessagePushSwitch.Request();
        request.setBizTypeId(bizTypeId);
        request.setStatus(STATUS_OFF);
        send(request, title, parseDate(startDate), parseDate(endDate), callback);
    }

    /**
     * Times are already in milliseconds, and 0 or less leaves that bound out of the match. needBiz
     * is sent as "true" or "false".
     */
    public void unsubscribeComponentWithBizTypeId(String types, long subscriptionId, String childCode, String extParams,
                                                  boolean needBiz, String title, long startMs, long endMs,
                                                  Callback<Object> callback) {
        UnSubscribeComponent.Request request = new UnSubscribeComponent.Request();
        request.setTypes(types);
        request.setSubscriptionId(subscriptionId);
        request.setChildCode(childCode);
        request.setExtParams(extParams);
        request.setNeedBiz(String.valueOf(needBiz));
        send(request, title, startMs, endMs, callback);
    }

    private void send(Object request, final String title, final long startMs, final long endMs,
                      final Callback<Object> callback) {
        // The reminder is removed only once the server accepts the request; on failure it stays.
        UniApi.getMtop().<JSONObject>build(Request.from(request)).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                // Removal happens before the caller is told, so the caller already sees the
                // reminder gone.
                removeCalendarEvent(title, startMs, endMs);
                if (callback != null) {
                    // A null response still counts as success, with a null body.
                    callback.onResponse(Response.<Object>success(response == null ? null : response.body()));
                }
            }

            @Override
            public void onFailure(Response<JSONObject> response) {
                if (callback != null) {
                    // A null failure response is passed on as null, not wrapped as an error.
                    callback.onFailure(response == null ? null
                            : Response.<Object>error(response.code(), response.message()));
                }
            }
        });
    }

    /** Removes the subscription's reminder; nothing is asked for when calendar access isn't granted. */
    private void removeCalendarEvent(String title, long startMs, long endMs) {
        // No permission is asked for, so without WRITE_CALENDAR nothing is removed and the caller
        // still gets success.
        if (mContext == null || TextUtils.isEmpty(title)
                || mContext.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The ? placeholders pass the title as an argument, so quotes in it cannot break the
        // selection.
        StringBuilder where = new StringBuilder("title=?");
        List<String> args = new ArrayList<>();
        args.add(title);
        // Calendar times are matched exactly in milliseconds. With only endMs set, for example,
        // the selection is "title=? AND dtend=?".
        if (startMs > 0) {
            where.append(" AND dtstart=?");
            args.add(String.valueOf(startMs));
        }
        if (endMs > 0) {
            where.append(" AND dtend=?");
            args.add(String.valueOf(endMs));
        }
        try {
            // Every matching event is deleted, so several events with the same title and times all
            // go.
            mContext.getContentResolver().delete(Uri.parse(CALENDAR_EVENT_URL), where.toString(),
                    args.toArray(new String[0]));
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "remove calendar event error: " + e);
        }
    }

    /**
     * Returns 0 for empty or unparsable input, which removeCalendarEvent treats as no bound.
     */
    private static long parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // A new formatter each call, because SimpleDateFormat is not thread-safe. It parses in
            // the device time zone and is lenient by default, so out-of-range fields roll over
            // instead of failing.
            return new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "parse date " + date + " error: " + e);
            return 0;
        }
    }
}
