/*
 * Creates a high-importance notification channel if it does not exist yet. It gets the
 * NotificationManager and returns when the manager is unavailable or a channel with this id
 * already exists. Otherwise it registers a channel with lights, vibration, badge, public
 * lockscreen visibility and Do Not Disturb bypass. Every Throwable, errors included, is logged
 * here instead of reaching the caller.
 */
package mivevan.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import mivevan.android.uniapi.UniApi;

public class PushV26Hook {
    public static void createNotificationChannel(Context context, String channelId, String channelName, String channelDescrip) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            // A channel's settings are fixed once it is created, so an existing channel is left
            // alone rather than rebuilt.
            if (manager.getNotificationChannel(channelId) != null) {
                return;
            }

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.YELLOW);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setShowBadge(true);
            mChannel.setBypassDnd(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400});
            mChannel.setDescription(channelDescrip);
            manager.createNotificationChannel(mChannel);
        } catch (Throwable e) {
            UniApi.getLogger().e("PushInitTask","createNotificationChannel",e);
        }

    }
}
