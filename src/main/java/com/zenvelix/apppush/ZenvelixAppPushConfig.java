/*
 * Supplies the timing for head-up push notifications: how long one stays before it is removed,
 * chosen by Android version, and how long its dismiss animation lasts.
 */
package com.zenvelix.apppush;

import android.os.Build;

public class ZenvelixAppPushConfig {

    public static final String TAG = "app_push";

    private static final int HEAD_UP_DISMISS_ANI_DURATION                             = 700;  // 浮动消息自动消失的动画时间
    private static final int HEAD_UP_NOTIFICATION_DISMISS_DELAY_6                           = 5000; // Android 6.0及以上机型浮动消息5s后自动消失
    private static final int HEAD_UP_NOTIFICATION_DISMISS_DELAY_5                           = 10000;// Android 5.x及以下机型浮动消息10s后自动消失

    public static int getHeadUpNotificationDismissDelay() {
        // SDK_INT above LOLLIPOP_MR1 means API 23 or later, which gets 5000 ms; API 22 and below
        // get 10000 ms.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ?
                HEAD_UP_NOTIFICATION_DISMISS_DELAY_6 : HEAD_UP_NOTIFICATION_DISMISS_DELAY_5;
    }

    public static int getHeadUpDismissAniDuration() {
        return HEAD_UP_DISMISS_ANI_DURATION;
    }

}
