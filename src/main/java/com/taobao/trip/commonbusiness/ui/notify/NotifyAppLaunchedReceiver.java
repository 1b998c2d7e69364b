/*
 * On each app launch, checks a "notify" preferences flag that NotifyLayer sets when it sends the
 * user to the system notification settings. If the flag is set, it reports whether notifications
 * are now enabled as a Notify_Open or Notify_Close event. The event carries the stored bizType
 * when one is present. The flag and type are then cleared, so one visit to settings yields one
 * report.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.trip.common.util.AppLaunchedCallback;

import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

/**
 * 专门用于监听用户从通知引导跳转到系统通知设置页面返回时的通知开关示例
 */

public class NotifyAppLaunchedReceiver extends AppLaunchedCallback {

    @Override
    public void execute(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("notify", Context.MODE_PRIVATE);
        // The flag defaults to false, so launches with no pending settings visit return without
        // tracking anything.
        if (!sharedPreferences.getBoolean(NotifyPermissionUtils.NOTIFY_SIGN, false)) {
            return;
        }
        boolean isOpened = NotifyPermissionUtils.isNotificationEnabled(context);
        String type = sharedPreferences.getString(NotifyPermissionUtils.NOTIFY_TYPE, "");
        if (isOpened) {
            if (!TextUtils.isEmpty(type)) {
                UniApi.getUserTracker().trackCommitEvent("Notify_Open", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + type));
            } else {
                UniApi.getUserTracker().trackCommitEvent("Notify_Open", null, null);
            }
        } else {
            if (!TextUtils.isEmpty(type)) {
                UniApi.getUserTracker().trackCommitEvent("Notify_Close", null, TrackConvertUtils.convertToUrlEncodedMap("bizType=" + type));
            } else {
                UniApi.getUserTracker().trackCommitEvent("Notify_Close", null, null);
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NotifyPermissionUtils.NOTIFY_SIGN, false);
        editor.putString(NotifyPermissionUtils.NOTIFY_TYPE, "");
        // commit writes synchronously, so the cleared flag is stored before this method returns.
        editor.commit();
    }
}
