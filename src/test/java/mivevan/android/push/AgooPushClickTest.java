package mivevan.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.LauncherActivity;
import mivevan.android.launcher.inittask.IdleTaskGroup;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.unicorn.LocalGateway;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Agoo pushes (the manifest's mivevan.android.push services and activity): a message becomes a
 * notification whose click opens the app with the message, and a vendor notification's click
 * hands the message to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AgooPushClickTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
    }

    /** Delivers an agoo message, as the push channels started at launch do, and waits for its notification. */
    private Notification deliver(String id, String body, int index) throws InterruptedException {
        // the launch's idle push task (InitPushWork) starts the push channels first
        Task pushWork = new IdleTaskGroup().getCacheTasks().get("InitPushWork");
        pushWork.run(app);
        assertTrue(pushWork.error, pushWork.succ);
        Intent intent = new Intent(app, TaobaoIntentService.class)
                .putExtra("command", "message")
                .putExtra("id", id)
                .putExtra("body", body);
        TaobaoIntentService service = Robolectric.buildService(TaobaoIntentService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        for (int i = 0; i < 200 && notification == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            notification = shadowOf(manager).getNotification(index);
        }
        return notification;
    }

    @Test
    public void aMessageIsShownAndItsClickOpensTheLauncherWithTheMessage() throws Exception {
        Notification notification = deliver("m7",
                "{\"title\":\"Flight delayed\",\"text\":\"MU5101 leaves at 10:30\",\"url\":\"zenvelix://home_main\",\"index\":7}", 7);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notification);
        assertEquals("Flight delayed", shadowOf(notification).getContentTitle().toString());
        // posted on a channel that exists (Android drops a notification whose channel is missing)
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        JSONObject msg = JSON.parseObject(PushIntentUtil.parsePushMessage(click));
        assertEquals("m7", msg.getString("id"));
        assertEquals("AGOO", msg.getString("channel"));
        ResolveInfo opens = app.getPackageManager().resolveActivity(click, 0);
        assertEquals(LauncherActivity.class.getName(), opens.activityInfo.name);
    }

    @Test
    public void aMessageWhoseImageFailsToLoadIsShownAsText() throws Exception {
        LocalGateway gone = new LocalGateway();
        String img = System.getProperty("mtop.baseUrl") + "/push.png";
        gone.stop(); // nothing answers at the image's address any more

        Notification notification = deliver("m9", "{\"title\":\"Gate changed\",\"text\":\"Now at B12\",\"img\":\""
                + img + "\",\"url\":\"zenvelix://home_main\",\"index\":9}", 9);
        assertNotNull(notification);
        assertEquals("Gate changed", shadowOf(notification).getContentTitle().toString());
    }

    /** The start's push task (InitAccsTask, idle group) sets push up with the manifest's app key: agoo learns the app's message service and registers the device. */
    @Test
    public void theStartRegistersPushWithAgoo() {
        IdleTaskGroup idle = new IdleTaskGroup();
        idle.initTasks();
        Task accs = idle.getCacheTasks().get("InitAccsTask");
        accs.run(app);
        assertTrue(accs.error, accs.succ);
        assertEquals(TaobaoIntentService.class.getName(), TaobaoRegister.getAgooMsgReceiveService());
        assertNotNull(app.getSharedPreferences("agoo_stand_in", Context.MODE_PRIVATE).getString("deviceToken", null));
    }

    @Test
    public void aVendorNotificationClickHandsTheMessageToTheLauncher() {
        Intent click = new Intent(app, AgooThirdPartyPushActivity.class)
                .putExtra("id", "m8")
                .putExtra("body", "{\"title\":\"t\",\"url\":\"zenvelix://home_main\"}");
        AgooThirdPartyPushActivity activity = Robolectric.buildActivity(AgooThirdPartyPushActivity.class, click).create().get();

        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(PushIntentUtil.agooClickAction(), launch.getAction());
        JSONObject msg = JSON.parseObject(PushIntentUtil.parsePushMessage(launch));
        assertEquals("m8", msg.getString("id"));
        assertEquals("zenvelix://home_main", msg.getString("url"));
        assertTrue(activity.isFinishing());
    }
}
