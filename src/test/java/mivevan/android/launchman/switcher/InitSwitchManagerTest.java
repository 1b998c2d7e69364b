package mivevan.android.launchman.switcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.orange.OrangeConfig;

import java.util.Collections;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The switch manager that GetIt hands out gives the built-in value on this start; a value pushed
 * through the config centre with a count applies on that many later starts, then the default is
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitSwitchManagerTest {

    /**
     * StaticContext gets the application before the services start, the order each test here
     * keeps.
     */
    @Test
    public void pushedSwitchAppliesOnTheNextStartsItCounts() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // The config centre is set up before the switch manager is taken, so the push below goes
        // through it.
        new InitConfigCenterTask().execute(app);
        InitSwitchManager switches = GetIt.get(InitSwitchManager.class);
        assertTrue(switches.getSwitch("ut"));
        assertFalse(switches.getSwitch("fast_home"));

        // "count":1 means the pushed value applies on exactly one later start.
        OrangeConfig.getInstance().updateConfigs("mivevan",
                Collections.singletonMap("fast_home", "{\"open\":true,\"count\":1,\"timestamp\":5}"));
        shadowOf(Looper.getMainLooper()).idle();
        // A push never changes the switch on the start that is already running.
        assertFalse(switches.getSwitch("fast_home"));

        // A new instance stands for the next start, which takes the pushed value and uses up its
        // count.
        assertTrue(new InitSwitchManagerImpl().getSwitch("fast_home"));
        // Lets work queued by that start finish before the following start reads.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new InitSwitchManagerImpl().getSwitch("fast_home"));
    }
}
