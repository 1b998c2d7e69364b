/*
 * Handles a tap on a push notification. The to method first lets PushMessageUtils normalize vendor
 * intents into the "agooMsg" extra. It then parses that extra, reports the open, and opens the
 * message's "url" with the extras built by getBundle. After navigation it cancels every shown
 * notification whose clear tag matches the message's "exts.clearTag" and drops those entries from
 * the shared tag map.
 */
package com.taobao.trip.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.PushNotification;

import mivevan.android.uniapi.UniApi;

import java.util.Iterator;
import java.util.Map;

public class PushNav {

    private static final String TAG = "PushNav";

    /**
     * 点击推送消息的跳转入口
     *
     * @param context
     * @param intent
     */
    public static boolean to(Context context, Intent intent) {
        // Stays false on every early return and on exceptions thrown before openPage; after that
        // call it carries the navigation result.
        boolean navRet = false;
        if (intent == null) {
            return false;
        }
        PushMessageUtils.parseXPushMessage(intent);

        String msg = intent.getStringExtra("agooMsg");
        UniApi.getLogger().d(TAG, "push msg: " + msg);

        if (TextUtils.isEmpty(msg)) {
            return false;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(msg);
            // An "agooMsgId" extra takes precedence over any "id" already in the JSON.
            String id = intent.getExtras().getString("agooMsgId");
            if (!TextUtils.isEmpty(id)) {
                jsonObject.put("id", id);
            }

            PushMessageUtils.doPushOpendTrack(context, jsonObject, intent.getAction());

            String url = jsonObject.getString("url");
            JSONObject exts = new JSONObject();
            try {
                exts = jsonObject.getJSONObject("exts");
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e);
            }
            // Tracking has already happened at this point, so a message without a URL is still
            // counted as opened.
            if (url == null || url.length() == 0) {
                return false;
            }
            navRet = UniApi.getNavigator().openPage(context, url, getBundle(jsonObject));
            if (!navRet) {
                UniApi.getLogger().e("PushNav", msg);
            }
            // Clearing runs even when openPage returned false.
            JSONObject exts1 = jsonObject.getJSONObject("exts");
            if (exts1 != null) {
                String clearTag = exts1.getString("clearTag");
                if (!TextUtils.isEmpty(clearTag)) {
                    Map<Integer, String> map = PushNotification.getClearTagIdMap();
                    Iterator<Integer> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        Integer next = iterator.next();
                        // For example, with map {7:"order", 9:"chat"} and clearTag "order",
                        // notification 7 is cancelled and its entry removed, leaving {9:"chat"};
                        // removal goes through the iterator so the loop can continue.
                        if (clearTag.equals(map.get(next))) {
                            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(next);
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().w("PushNav", t);
        }

        return navRet;
    }

    /**
     * Builds the extras passed to the opened page: fixed flags marking push origin and the loading
     * view, plus "nav_source_id" from the channel and "tag" from exts when present. A failure
     * reading exts is logged and the bundle is still returned.
     */
    private static Bundle getBundle(JSONObject jsonObject) {
        Bundle mBundle = new Bundle();
        mBundle.putString("push_flag", "1");
        if (jsonObject.containsKey("channel")) {
            try {
                mBundle.putString("nav_source_id", jsonObject.getString("channel"));
            } catch (Exception e) {
                UniApi.getLogger().w("PushNav", e);
            }
        }

        try {
            JSONObject exts = jsonObject.getJSONObject("exts");
            if (exts != null) {
                mBundle.putString("tag", exts.getString("tag"));
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("PushNav", e);
        }
        mBundle.putString("enableLoadingView", "yes");
        mBundle.putBoolean("isEvocationEntry", true);
        return mBundle;
    }
}
