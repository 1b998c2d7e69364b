/*
 * Startup task that initialises every supported push channel and, on Android 8.0 and above,
 * creates the default notification channel.
 */
package mivevan.android.push;

import android.content.Context;
import android.os.Build;

import mivevan.android.launchman.inittask.InitTask;

import java.util.ServiceLoader;

public class PushInitTask implements InitTask {

    public static String DEFAULT_CHANNEL_ID = "zenvelix_default_channel";

    @Override
    public void execute(Context context) {
        // Implementations are found through ServiceLoader, so a channel runs only if it is listed
        // as a PushChannel service for the app.
        ServiceLoader<PushChannel> channels = ServiceLoader.load(PushChannel.class);
        for (PushChannel channel : channels) {
            if (channel.isSupported()) {
                channel.init();
            }
        }
        // Notification channels exist only from API 26, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushV26Hook.createNotificationChannel(context, DEFAULT_CHANNEL_ID, "默认通知", "这是一个通知，可以关闭的，但是如果您希望我们做出更好的软件服务于你，请打开支持一下吧");
        }
    }
}
