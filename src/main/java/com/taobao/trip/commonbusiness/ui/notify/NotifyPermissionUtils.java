/*
 * Helps steer the user to the system screens where app notifications can be turned on. It reads
 * the app-level notification switch through NotificationManagerCompat. It can show either a
 * NotifyLayer guide or a UIHelper dialog asking the user to enable notifications. It opens the
 * notification settings page with an intent chosen by API level, and falls back to general
 * settings if that fails. The dialog path sends tracking events and, when the user confirms,
 * writes a flag and the business type into the "notify" SharedPreferences before leaving for
 * settings. A static isOpened flag is set once a guide or dialog has been requested in this
 * process.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.core.app.NotificationManagerCompat;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

public class NotifyPermissionUtils {
    /**
     * Preference keys written to the "notify" SharedPreferences file when the user taps the
     * dialog's confirm button: a boolean under NOTIFY_SIGN and the BizType string under
     * NOTIFY_TYPE.
     */
    public static String NOTIFY_SIGN = "notify_sign";
    public static String NOTIFY_TYPE = "notify_type";

    /**
     * Business that asked for notifications. Only mType is read in this file: it is sent as the
     * bizType tracking parameter and passed to NotifyLayer.
     */
    public enum BizType {
        FLIGHT(0, "FLIGHT"), HOTEL(1, "HOTEL"), TRAIN(2, "TRAIN"), BUS(3, "BUS"),
        TICKET(4, "TICKET"), DESTINATION(5, "DESTINATION"), JOURNEY(6, "JOURNEY"),VACATION(7,"VACATION"), OTHER(8, "OTHER");

        private int mIdx;
        private String mType;

        private BizType(int idx, String type) {
            mIdx = idx;
            mType = type;
        }
    }

    private NotifyPermissionUtils() {
    }

    // 开启
    public static void startSettingsPage(Context context) {
        // Opens the general system Settings screen. A failure to start it is swallowed without
        // logging, because this is the last fallback of startNotificationSettingPage.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Opens this app's details page, addressed by a "package:" URI. A failure to start it is
     * logged and not rethrown.
     */
    public static void startAppDetailPage(Context context) {
        Intent intent = new Intent();
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            UniApi.getLogger().e("NotifyPermissionUtils", "startAppDetailPage");
        }
    }

    /**
     * Builds a different intent per API level. API 26 and up get the notification settings action
     * with the standard package extra. API 21–25 get the same action with the legacy app_package
     * and app_uid extras. Older versions get the app details page.
     */
    public static void startNotificationSettingPage(Context context) {
        if (null == context)
            return;
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//5.0以上到8.0以下
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//4.4
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // settings activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If the chosen settings page cannot be started, the general Settings screen is opened
            // instead.
            UniApi.getLogger().e("NotifyPermissionUtils", "startNotificationSettingPage");
            startSettingsPage(context);
        }
    }

    public static boolean canSetNotification() {
        // True from API 19 (KitKat) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 是否有通知权限
     */
    public static boolean isNotificationEnabled(Context context) {

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        boolean isOpened = manager.areNotificationsEnabled();
        return isOpened;
    }

    /**
     * Shared by every caller in the process. It is set to true by the guide and dialog methods and
     * is never reset here.
     */
    private static boolean isOpened = false;

    public static boolean isNotifyGuideOpened() {
        return isOpened;
    }

    /**
     * ui style
     * 
     * @param activity
     * @param bizType
     */
    public static void openNotifyGuide(final Activity activity, final BizType bizType) {
        // Does nothing when the activity is null or finishing, because a layer shown on it would
        // not be usable.
        if (activity == null || activity.isFinishing() || !(activity instanceof Activity))
            return;
        try {
            // bizType is dereferenced inside the try, so a null bizType or any failure while
            // building or showing the layer is only logged, and isOpened stays false.
            NotifyLayer layer = new NotifyLayer(activity, bizType.mType);
            layer.showUp();
            isOpened = true;
        } catch (Exception e) {
            UniApi.getLogger().e("openNotify", e);
        }

        return;
    }

    public static void openNotifyGuide(final Activity activity, final String title, final String guideText, final BizType bizType) {
        if (activity == null || activity.isFinishing() || !(activity instanceof Activity))
            return;
        try {
            // Same as the other overload, but with a caller-supplied title and guide text.
            NotifyLayer notifyLayer = new NotifyLayer(activity, title, guideText, bizType.mType);
            notifyLayer.showUp();
            isOpened = true;
        } catch (Exception e) {
            UniApi.getLogger().e("openNotify", e);
        }
    }

    /**
     * dialog style
     * 
     * @param activity
     * @param title
     * @param message
     * @param btnOk
     * @param btnCancel
     */
    public static void openNotifyDialog(final Activity activity, String title, String message, String btnOk, String btnCancel, final BizType bizType,
                                        boolean cancelAble) {
        // Does nothing when the activity is null or finishing.
        if (activity == null || activity.isFinishing() || !(activity instanceof Activity))
            return;
        // Set before the dialog is built, so it stays true even if showing the dialog later
        // throws.
        isOpened = true;
        // bizType must be non-null: it is dereferenced here, outside the try block, so a null
        // would reach the caller.
        UniApi.getUserTracker().trackCommitEvent("Notify_Guide", null,
                TrackConvertUtils.convertToUrlEncodedMap(new String[]{"bizType=" + bizType.mType}));
        try {
            UIHelper uiHelper = new UIHelper(activity);
            // Empty title and button labels get default texts. The message is passed through
            // unchanged, even when empty.
            if (TextUtils.isEmpty(title))
                title = "消息通知尚未开启";
            if (TextUtils.isEmpty(btnOk))
                btnOk = "去开启";

            if (TextUtils.isEmpty(btnCancel))
                btnCancel = "暂不开启";

            uiHelper.alert(title, message, null, btnOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Open", null,
                            TrackConvertUtils.convertToUrlEncodedMap(new String[]{"bizType=" + bizType.mType}));
                    SharedPreferences sp = activity.getSharedPreferences("notify", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(NOTIFY_SIGN, true);
                    editor.putString(NOTIFY_TYPE, bizType.mType);
                    // commit writes synchronously, so the flag and type are stored before the
                    // settings page is launched.
                    editor.commit();
                    dialog.dismiss();
                    startNotificationSettingPage(activity);
                }
            }, btnCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cancel button only records a tracking event and closes the dialog.
                    // Nothing is persisted.
                    UniApi.getUserTracker().trackCommitEvent("Notify_Setting_Cancel", null,
                            TrackConvertUtils.convertToUrlEncodedMap(new String[]{"bizType=" + bizType.mType}));
                    dialog.dismiss();
                }
            }, cancelAble);
        } catch (Exception e) {

        }
    }

    /**
     * On API 17 and up, a navigation bar is assumed when the real display height differs from the
     * usable height. For example, a real height of 2340 and a usable height of 2210 gives true. On
     * older versions, it is assumed when the device has neither a permanent menu key nor a back
     * key.
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasSoftwareKeys = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = activity.getWindowManager().getDefaultDisplay();

            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            hasSoftwareKeys = realDisplaySize.y != displaySize.y;
            return hasSoftwareKeys;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }
        return hasSoftwareKeys;
    }

    /**
     * 判断底部底部虚拟导航键高度
     * 
     */
    public static int getNavigationBarHeight(Activity activity) {
        // Returns 0 whenever hasNavigationBar says there is no bar.
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources res = activity.getResources();
        // Looks up the framework's navigation_bar_height dimension. If the lookup returns 0,
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceBarHeight = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceBarHeight);
    }

    public void alert(UIHelper uiHelper, String title, String message, String buttonDefault, String buttonNegative, final DialogInterface.OnClickListener positiveLis,
                      String buttonNeagative, final DialogInterface.OnClickListener negativeLis, Boolean cancellable) {

    }
}
