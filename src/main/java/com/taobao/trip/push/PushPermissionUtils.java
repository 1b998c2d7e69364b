/*
 * Opens system settings screens related to notifications and reports whether notifications are
 * enabled. startNotificationSettingPage chooses a screen by API level and falls back to
 * startAppDetailPage when the notification screen cannot be started.
 */
package com.taobao.trip.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import mivevan.android.uniapi.UniApi;

public class PushPermissionUtils {

    private PushPermissionUtils() {
    }

    public static void startSettingsPage(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        try {
            // Launch failures are ignored without logging, unlike the other helpers, which log
            // them.
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    public static void startAppDetailPage(Context context) {
        Intent intent = new Intent();
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        // The "package:" URI selects this app's own details screen; the two extras travel with it.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            UniApi.getLogger().e("PushPermissionUtils", "startAppDetailPage");
        }
    }

    public static void startNotificationSettingPage(Context context) {
        // API 19 to 22 go to the app details screen, and 23 and above try the notification
        // settings action; below 19 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startAppDetailPage(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            try {
                context.startActivity(intent);
            } catch (Throwable e1) {
                UniApi.getLogger().e("PushPermissionUtils", "startNotificationSettingPage");
                startAppDetailPage(context);
            }
        }
    }

    public static boolean canSetNotification() {
        // True from API 19 up, the same lower bound startNotificationSettingPage uses.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

}
