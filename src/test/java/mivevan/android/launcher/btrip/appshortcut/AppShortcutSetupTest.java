package mivevan.android.launcher.btrip.appshortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.taobao.orange.OrangeConfig;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launcher.inittask.task.idle.InitAppShortcutWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The start task that publishes the app's dynamic shortcuts: a default scan shortcut, or those
 * that OrangeConfig holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppShortcutSetupTest {

    @Before
    public void setUp() {
        // The plain Application from @Config is attached first so ProgramServices and the task
        // reach it through StaticContext.
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    private List<ShortcutInfo> runStartTask() throws InterruptedException {
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        new InitAppShortcutWork().execute(RuntimeEnvironment.getApplication());
        // The task publishes off the calling thread; this polls up to 100 times, 20 ms apart,
        // until a shortcut appears.
        for (int i = 0; i < 100 && shortcuts.getDynamicShortcuts().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shortcuts.getDynamicShortcuts();
    }

    @Test
    public void theStartTaskPublishesTheDefaultScanShortcut() throws Exception {
        List<ShortcutInfo> published = runStartTask();
        assertEquals(1, published.size());
        assertEquals("shortcut_scan", published.get(0).getId());
        assertEquals("alibtrip://smartbanner?shortcut=true&url=page%3A%2F%2Fscan&sctdid=shortcut",
                published.get(0).getIntent().getDataString());
    }

    @Test
    public void configuredShortcutsReplaceTheDefaultAndKeepEncodedUrls() throws Exception {
        // Set before the task runs, since it reads this config when it publishes.
        OrangeConfig.getInstance().updateConfigs("zenvelix_app_shortcuts", Collections.singletonMap("shortcutsData",
                "{\"shortcuts\":[{\"id\":\"trips\",\"shortLabel\":\"行程\",\"longLabel\":\"我的行程\",\"disabledMessage\":\"不可用\",\"iconResName\":\"ic_sc_scan\","
                        + "\"url\":\"https://h5.test/trips?q=%E8%A1%8C\"}]}"));
        List<ShortcutInfo> published = runStartTask();
        assertEquals(1, published.size());
        assertEquals("trips", published.get(0).getId());
        // A configured URL goes in as it stands: its ? and %E8%A1%8C are not encoded again.
        assertEquals("alibtrip://smartbanner?shortcut=true&url=https://h5.test/trips?q=%E8%A1%8C",
                published.get(0).getIntent().getDataString());
    }
}
