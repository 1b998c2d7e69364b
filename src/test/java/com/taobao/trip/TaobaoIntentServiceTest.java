package com.taobao.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An agoo message delivered to the app's push service (declared in the manifest) is shown as a
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaobaoIntentServiceTest {

    @Test
    public void anAgooMessageIsShownAsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // "index" in the body becomes the notification id looked up below, so it must stay 9 for
        // the lookup to match.
        Intent intent = new Intent(app, TaobaoIntentService.class)
                .putExtra("command", "message")
                .putExtra("id", "m1")
                .putExtra("body", "{\"title\":\"值机提醒\",\"text\":\"请于 10:00 前值机\",\"index\":9}");
        TaobaoIntentService service = Robolectric.buildService(TaobaoIntentService.class, intent).create().get();
        // create() alone does not deliver the intent, so the start command is passed in by hand.
        service.onStartCommand(intent, 0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // The notification is posted asynchronously. This polls up to 200 × 25 ms = 5 s, idling
        // the main looper each round so posted work can run.
        for (int i = 0; i < 200 && notification == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            notification = shadowOf(manager).getNotification(9);
        }
        assertNotNull(notification);
        assertEquals("值机提醒", shadowOf(notification).getContentTitle().toString());
    }
}
