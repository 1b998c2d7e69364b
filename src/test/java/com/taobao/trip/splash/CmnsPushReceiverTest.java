package com.taobao.trip.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A CMNS push broadcast (the manifest's receiver) reaches the app's push handler, which shows the
 * message as a notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CmnsPushReceiverTest {

    @Test
    public void aPushMessageIsShownAsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // Setting the package keeps the broadcast inside this app, where the manifest's receiver
        // picks it up.
        Intent intent = new Intent("com.taobao.trip.cmnsIntent").setPackage(app.getPackageName());
        // "index" becomes the notification id, so it is looked up as 7 below.
        intent.putExtra("cmnsContent", "{\"title\":\"航班变动\",\"text\":\"MU5101 延误\",\"url\":\"page://home_main\",\"index\":7}");
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the receiver and the
        // handler.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("航班变动", shadowOf(notification).getContentTitle().toString());
        assertEquals("MU5101 延误", shadowOf(notification).getContentText().toString());
    }
}
