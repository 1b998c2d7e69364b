package mivevan.android.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Environment that GetIt hands out keeps debug configs (with their defaults), gives one
 * device id, and builds the ttid from the default channel when the package carries none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvironmentTest {

    @Test
    public void debugConfigsDeviceIdAndTtid() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        Environment env = UniApi.getEnv();

        // SPDY_SWITCH reads "true" without ever being set; that is its default.
        assertEquals("true", env.getDebugConfig(DebugConfigs.SPDY_SWITCH));
        env.setDebugConfig(DebugConfigs.LOG_SWITCH, "true");
        assertEquals("true", env.getDebugConfig(DebugConfigs.LOG_SWITCH));

        String utdid = env.getUtdid();
        assertFalse(TextUtils.isEmpty(utdid));
        // Repeated calls must give the same device id.
        assertEquals(utdid, env.getUtdid());

        // With no channel in the package, the ttid is the default channel, "@btrip_android_", then
        // the app version.
        assertEquals("100000@btrip_android_" + VersionUtils.getAppVersion(app), env.getTtid());
        // Compared with ==, so getEnvironmentName must return this very constant.
        assertTrue(env.getEnvironmentName() == EnvConstant.RELEASE);
    }
}
