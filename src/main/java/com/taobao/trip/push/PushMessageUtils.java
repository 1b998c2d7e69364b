/*
 * Normalizes push intents from vendor-specific channels into one JSON string and records push
 * tracking events. parseXPushMessage picks one parser according to which vendor push the device
 * supports, and each parser tags the JSON with a channel and device details through
 * addDeviceExtMsg. The result is written back into the intent's "agooMsg" extra with action
 * "com.ali.trip". That is the shape PushNav reads next, and the action doPushOpendTrack checks
 * before reporting a click. The parsers catch and log their own failures and return null.
 */
package com.taobao.trip.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.xpush.message.PushMessage;
import com.zenvelix.xpush.utils.PushUtils;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class PushMessageUtils {

    /**
     * Mutates the given object in place, overwriting any existing "brand", "model", "android" or
     * "version" keys, then serializes it; for example, {"url":"a"} comes back with those four keys
     * added.
     */
    private static String addDeviceExtMsg(JSONObject json, Context context) {
        if (json == null) {
            return null;
        }

        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("android", Build.VERSION.RELEASE);
        json.put("version", Utils.GetAppVersion(context));
        return json.toJSONString();
    }

    private static String parseMiPushMessage(Intent intent) {
        Application context = StaticContext.application();
        PushMessage pushMessage;
        // Intents already carrying action "com.ali.trip" are skipped, so an intent that
        // parseXPushMessage has already rewritten is not parsed again by this path.
        if (intent != null && !"com.ali.trip".equals(intent.getAction())) {
            try {
                pushMessage = PushUtils.getXiaoMiPushMessage(intent);
                if (pushMessage != null) {
                    String msg = pushMessage.content;
                    UniApi.getLogger().d("PushMessageUtils", "xiaomi push msg=" + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        JSONObject jsonObject = JSON.parseObject(msg);
                        jsonObject.put("channel", "xiaomi");
                        return addDeviceExtMsg(jsonObject, context);
                    }
                }
            } catch (Throwable throwable) {
                UniApi.getLogger().d("PushMessageUtils", throwable.getMessage());
            }
        }
        return null;
    }

    private static String parseOppoMessage(Intent intent) {
        Context context = StaticContext.application();
        String ret = null;
        try {
            String action = intent.getAction();
            String atLeaseInfo = intent.getStringExtra("oppoparams");
            // Requires both the "com.ali.trip" action and the parameters extra; a null intent
            // throws here and is caught, giving null.
            if (TextUtils.equals(action, "com.ali.trip") && atLeaseInfo != null) {
                JSONObject jsonObject = JSON.parseObject(atLeaseInfo);
                jsonObject.put("channel", "oppo");
                ret = addDeviceExtMsg(jsonObject, context);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().d("PushMessageUtils", throwable.getMessage());
        }
        return ret;
    }

    private static String parseHuaweiMessage(Intent intent) {
        Context context = StaticContext.application();
        String ret = null;

        try {
            // Reuses the existing "agooMsg" extra and accepts it only when its channel field
            // matches the expected tag case-insensitively; a missing or malformed extra ends in
            // the catch below.
            JSONObject jsonObject = JSON.parseObject(intent.getStringExtra("agooMsg"));
            if ("huawei".equalsIgnoreCase(jsonObject.getString("channel"))) {
                ret = addDeviceExtMsg(jsonObject, context);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().d("PushMessageUtils", throwable.getMessage());
        }
        return ret;
    }

    static void parseXPushMessage(Intent intent) {
        Application context = StaticContext.application();

        String message = null;
        // The support checks run in this order and the first true one wins, so at most one parser
        // runs per call.
        if (PushUtils.supportXiaomiPush(context)) {
            message = parseMiPushMessage(intent);
        } else if (PushUtils.supportHuaweiPush()) {
            message = parseHuaweiMessage(intent);
        } else if (PushUtils.supportOppoPush(context)) {
            message = parseOppoMessage(intent);
        }

        // A null or empty result leaves the intent untouched, keeping its original "agooMsg" extra
        // and action.
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("agooMsg", message);
            intent.setAction("com.ali.trip");
        }
    }

    static void doPushOpendTrack(Context context, JSONObject jsonObject, String action) {
        if (jsonObject == null) {
            return;
        }

        // Every opened message is tracked, whatever its channel; the click report below is extra
        // and depends on the action.
        UniApi.getUserTracker()
            .trackCommitEvent("agoo_trip", null, UserTrackUtils.convertObjectMapToStringMap(
                jsonObject));

        UniApi.getLogger().d("Push", "doPushOpendTrack" + jsonObject.toJSONString());
        if (TextUtils.equals(action, "com.ali.trip")) {
            // Agoo 点击统计
            TaobaoRegister.clickMessage(context, jsonObject.getString("id"), jsonObject.getString("exts"));
            UniApi.getLogger().d("Push", "doPushOpendTrack agoo channel");
        }

    }

    /**
     * Receive-side counterpart of doPushOpendTrack: it records only the tracking event and never
     * reports a click.
     */
    public static void doPushRecvTrack(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        UniApi.getUserTracker()
            .trackCommitEvent("agoo_trip_recv", null, UserTrackUtils.convertObjectMapToStringMap(
                jsonObject));

        UniApi.getLogger().d("Push", "doPushRecvTrack" + jsonObject.toJSONString());
    }

}
