package com.taobao.trip.commonservice.evolved.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import mivevan.android.context.StaticContext;
import mivevan.android.push.PushInitTask;

/**
 * The app's push service. Creating it sets up the notification channel that push notifications
 * (PushNotification) are posted on, and starts the push channels (PushInitTask: agoo and the
 * device maker's push, and the channel their notifications are posted on).
 */
public class PushService {
    /**
     * Read only when the single instance is built, and the channel is created under the value it
     * has then.
     */
    public static String mDefaultChannelId = "zenvelix_push_default";
    private static volatile PushService sInstance;

    private PushService(Context context) {
        // Notification channels exist from API 26 on. Below that these calls are unavailable, and
        // notifications post without a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when it is absent, so an existing channel and the
            // settings on it are left alone.
            if (manager != null && manager.getNotificationChannel(mDefaultChannelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(mDefaultChannelId, "Push",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // Runs after the channel exists, so push notifications find their channel.
        new PushInitTask().execute(context);
    }

    /**
     * Double-checked locking. Because sInstance is volatile, another thread never sees a
     * half-built instance, and the channel and push setup run only once.
     */
    public static PushService getInstance() {
        if (sInstance == null) {
            synchronized (PushService.class) {
                if (sInstance == null) {
                    sInstance = new PushService(StaticContext.context());
                }
            }
        }
        return sInstance;
    }
}
