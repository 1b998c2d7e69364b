/*
 * Turns a tapped push notification into in-app navigation when the app is launched. jump takes the
 * launching activity's intent and hands it to to, which acts only when the intent's action equals
 * the configured Agoo click action and the intent carries a push message. The message JSON is
 * stamped with the Agoo message id, reported as an open event, and its url is opened through Nav
 * with extras built by getBundle.
 */
package mivevan.android.launcher.btrip.jumper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;

import mivevan.android.launchman.LaunchJumper;
import mivevan.android.launchman.LaunchJumperMark;
import mivevan.android.push.PushIntentUtil;
import mivevan.android.push.PushTracker;
import mivevan.android.uniapi.UniApi;

import javax.annotation.Nonnull;

/**
 * btrip的Push跳转
 */
@LaunchJumperMark
public class BtripPushJumper implements LaunchJumper {

    @Override
    public boolean jump(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        return to(activity, intent);
    }

    public static boolean to(@Nonnull Context context, @Nonnull Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean result = false;
        String action = intent.getAction();
        String msg = PushIntentUtil.parsePushMessage(intent);
        UniApi.getLogger().d("PushNav", "push msg: " + msg);
        // Any other action, or an empty message, falls through and returns false without tracking.
        if (TextUtils.equals(action, PushIntentUtil.agooClickAction()) && !TextUtils.isEmpty(msg)) {
            //内部处理Agoo消息点击后的跳转逻辑

            try {
                JSONObject jsonObject = JSON.parseObject(msg);
                //此处增加Agoo唯一消息ID
                String msgId = intent.getExtras().getString("agooMsgId");
                if (!TextUtils.isEmpty(msgId)) {//msgId为空时不覆盖jsonObject中的id
                    jsonObject.put("id", msgId);
                }
                //上报点击事件统计
                PushTracker.doPushOpendTrack(context, jsonObject, intent.getAction());
                // The open event is tracked before the url check, so a message without a url is
                // still counted but the method returns false.
                String url = jsonObject.getString("url");

                if (url == null || url.length() == 0) {
                    return false;
                }

                // result is whether Nav handled the url; when it did not, the raw message is
                // logged.
                result = Nav.from(context).withExtras(getBundle(jsonObject)).toUri(url);
                if (!result) {
                    UniApi.getLogger().e("PushNav", msg);
                }
            } catch (Throwable throwable) {
                // Parse, extras or navigation errors end here and are logged, and the method
                // returns false.
                UniApi.getLogger().e("PushNav", throwable);
            }
        }
        return result;
    }

    /**
     * Extras handed to the target page are push_flag "1", nav_source_id from the message's channel
     * when present, tag from the exts object, enableLoadingView "yes" and isEvocationEntry true.
     * Each optional lookup is guarded, so a bad field only drops its own extra.
     */
    private static Bundle getBundle(JSONObject pushJson) {
        Bundle bundle = new Bundle();
        bundle.putString("push_flag", "1");
        if (pushJson.containsKey("channel")) {
            try {
                bundle.putString("nav_source_id", pushJson.getString("channel"));
            } catch (Exception e) {
                UniApi.getLogger().w("PushNav", e);
            }
        }
        // A missing exts object skips tag; an exts value that is not an object throws and is
        // logged, and the remaining extras are still added.
        try {
            //将exts中的tag传递给目标页面
            JSONObject extsJson = pushJson.getJSONObject("exts");
            if (extsJson != null) {
                bundle.putString("tag", extsJson.getString("tag"));
            }
        } catch (Throwable t) {
            UniApi.getLogger().e("PushNav", t);
        }
        bundle.putString("enableLoadingView", "yes");
        bundle.putBoolean("isEvocationEntry", true);
        return bundle;
    }


}
