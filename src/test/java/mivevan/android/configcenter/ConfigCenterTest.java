package mivevan.android.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.taobao.orange.OrangeConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ConfigCenter that GetIt hands out reads what the config service delivered and tells the
 * registered callback of a change; its typed getters fall back to the default on values of
 * another type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigCenterTest {

    private static ConfigCenter startedCenter() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        return UniApi.getConfigCenter();
    }

    @Test
    public void deliveredConfigIsReadBackAndReachesTheCallback() {
        ConfigCenter center = startedCenter();

        final AtomicReference<String> seen = new AtomicReference<>();
        center.register("trip_test", "city", "none", new ConfigUpdateCallback() {
            @Override
            public void update(String value) {
                seen.set(value);
            }
        });
        Map<String, String> configs = new HashMap<>();
        configs.put("city", "杭州");
        configs.put("count", "3");
        configs.put("rate", "1.5");
        configs.put("on", "yes");
        OrangeConfig.getInstance().updateConfigs("trip_test", configs);

        assertEquals("杭州", seen.get());
        assertEquals("杭州", center.getString("trip_test", "city", "none"));
        assertEquals(3, center.getInt("trip_test", "count", 0));
        assertEquals(7, center.getInt("trip_test", "rate", 7));
        assertFalse(center.getBoolean("trip_test", "on", true));
        assertEquals("d", center.getString("trip_test", "missing", "d"));
        assertEquals(configs, center.getConfigs("trip_test"));
    }

    /** Unregistering one key leaves the listener of another key on the same namespace. */
    @Test
    public void unregisteringOneKeyKeepsTheOtherKeysListener() {
        ConfigCenter center = startedCenter();
        final AtomicReference<String> left = new AtomicReference<>();
        final AtomicReference<String> kept = new AtomicReference<>();
        center.register("trip_keys", "left", "none", left::set);
        center.register("trip_keys", "kept", "none", kept::set);
        center.unRegister("trip_keys", "left");

        OrangeConfig.getInstance().updateConfigs("trip_keys", Collections.singletonMap("kept", "on"));

        assertNull(left.get());
        assertEquals("on", kept.get());
    }
}
