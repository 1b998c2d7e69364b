package mivevan.android.network_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.MainBlockTaskGroup;
import mivevan.android.launcher.inittask.PreRunTaskGroup;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The network monitor that the pre-run group starts stays off until the remote switch turns it
 * on; then a lost connection shows the configured toast and is reported with the network status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BtripNetworkMonitorTest {

    @Test
    public void switchedOnMonitorShowsAndReportsALostConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        MainBlockTaskGroup block = new MainBlockTaskGroup();
        // The group's task cache must be filled before run looks up a task by name.
        block.initTasks();
        run(block, "InitStrategyCenterTask", app);
        run(new PreRunTaskGroup(), "InitBtripNetworkMonitorTask", app);
        // Before the remote switch arrives, the status map reports the monitor as the string
        // "false".
        assertEquals("false", BtripNetworkMonitor.getInstance().getCurrentNetStatus().get("NetworkStatusEnable"));

        Map<String, String> config = new HashMap<>();
        config.put("enable", "true");
        config.put("no_network_toast", "{\"text\":\"网络断开了\"}");
        // The switch and the toast text, delivered as the config server would deliver them. The
        // toast text is a JSON object with a "text" field.
        OrangeConfig.getInstance().updateConfigs("zenvelix_net_status", config);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a disconnected Wi-Fi network, and the broadcast tells the
        // monitor about the change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The toast may come after work on other threads. This polls up to 300 times at 10 ms
        // each, about 3 s, and idles the main looper on every pass.
        for (int i = 0; i < 300 && !"网络断开了".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("网络断开了", ShadowToast.getTextOfLatestToast());
        String hits = UTAnalytics.getInstance().getDefaultTracker().getHits().toString();
        // The report must carry the diagnosis event and the status type "NO".
        assertTrue(hits, hits.contains("network_diagnosis") && hits.contains("\"type\":\"NO\""));
    }

    /**
     * Looks up a task in the group by name and runs it. The test fails with the task's own error
     * text unless the task succeeded.
     */
    private static void run(TaskGroup group, String name, Application app) {
        Task task = group.getCacheTasks().get(name);
        task.run(app);
        assertTrue(task.error, task.succ);
    }
}
