package com.zenvelix.android.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.taobao.orange.OrangeConfig;
import com.taobao.trip.common.util.Utils;
import com.zenvelix.android.so.util.FileUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.IdleTaskGroup;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The idle group starts ZenvelixSoInit: it notes the app version, and keeps an so list that Orange
 * pushes only when its version is newer than the one the app holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvelixSoInitTest {

    @Test
    public void idleGroupStartsSoInitWhichKeepsOnlyANewerOrangeSoList() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // The task is looked up by name in the idle group, so this checks that the group really
        // holds ZenvelixSoInit.
        Task task = new IdleTaskGroup().getCacheTasks().get("ZenvelixSoInit");
        task.run(app);
        assertTrue(task.error, task.succ);
        // After the run, the prefs file zenvelix_remote_so holds the current app version under
        // app_version.
        assertEquals(Utils.GetAppVersion(app),
                app.getSharedPreferences("zenvelix_remote_so", Context.MODE_PRIVATE).getString("app_version", null));

        // 0.9.9 is not newer than the held version, so nothing is written and the config file
        // reads as empty.
        OrangeConfig.getInstance().updateCustomConfig("zenvelix_so_android_sync", "{\"version\":\"0.9.9\",\"soList\":[]}");
        assertEquals("", FileUtils.readConfigFile());
        // 1.0.10 is accepted as newer, and the JSON is stored exactly as pushed.
        String newer = "{\"version\":\"1.0.10\",\"soList\":[]}";
        OrangeConfig.getInstance().updateCustomConfig("zenvelix_so_android_sync", newer);
        assertEquals(newer, FileUtils.readConfigFile());
    }
}
