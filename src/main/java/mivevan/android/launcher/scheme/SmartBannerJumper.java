/*
 * Handles a launch that carries a smart-banner message. It reads the JSON stored under SMART_TAG
 * by IntentParser.addMessage and opens its url through the UniApi navigator.
 */
package mivevan.android.launcher.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.launchman.LaunchJumper;
import mivevan.android.launchman.LaunchJumperMark;
import mivevan.android.uniapi.UniApi;

/**
 * 配合Smart Banner使用
 */
@LaunchJumperMark //标记，KEEP
public class SmartBannerJumper implements LaunchJumper {
    /**
     * Delegates to to with the activity's own intent, and returns false when there is none.
     */
    @Override
    public boolean jump(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        return to(activity, intent);
    }

    /**
     * Returns true only when the navigator opened the page. A missing extra, a message without
     * smart_scheme true or without a url, a navigator refusal or a parse error all give false, and
     * the error is logged rather than thrown.
     */
    public static boolean to(Context context, Intent intent) {
        String msg = intent.getStringExtra(
                IntentParser.SMART_TAG);
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        boolean used = false;
        try {
            JSONObject jsonObject = JSON.parseObject(msg);
            boolean isSmartScheme = jsonObject.getBooleanValue("smart_scheme");
            if (!isSmartScheme) {
                return false;
            }
            String url = jsonObject.getString("url");
            if (url == null || url.length() == 0) {
                return false;
            }
            UniApi.getLogger().d("SmartBannerNav", "SmartBannerNav:" + url);
            used = UniApi.getNavigator().openPage(context, url, null);
            if (!used) {
                UniApi.getLogger().e("SmartBannerNav", msg);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("SmartBannerNav", e);
        }
        return used;
    }
}
