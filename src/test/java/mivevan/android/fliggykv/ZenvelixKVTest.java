package mivevan.android.fliggykv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ZenvelixKV stores each type and gives it back, also to a store opened again under the same id;
 * a value of another type, or an expired one, reads as the default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvelixKVTest {

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @Test
    public void valuesAreStoredByTypeAndKept() {
        // The same id is opened again below, and that second instance has to read back every
        // value.
        ZenvelixKV kv = ZenvelixKV.newInstance("mtop_config");
        // A non-ASCII value checks that the text round-trips without loss.
        kv.putString("city", "杭州");
        kv.putInt64("count", 42L);
        kv.putBoolean("on", true);
        kv.putBytes("raw", new byte[]{1, 2, 3});
        kv.putStringSet("tags", Collections.singleton("a"));
        Map<String, Object> map = new HashMap<>();
        map.put("list", Arrays.asList(1, "two", 3.5));
        // Map equality below compares the list's elements, so 1, "two" and 3.5 must come back as
        // the same types.
        kv.putStandard("std", map);

        ZenvelixKV again = ZenvelixKV.newInstance("mtop_config");
        assertEquals("杭州", again.getString("city", null));
        assertEquals(42L, again.getInt64("count", 0L));
        assertTrue(again.getBoolean("on", false));
        assertArrayEquals(new byte[]{1, 2, 3}, again.getBytes("raw", null));
        assertEquals(Collections.singleton("a"), again.getStringSet("tags", null));
        assertEquals(map, again.getStandard("std", null));
        // "city" holds a string, so reading it as int64 gives the default 9.
        assertEquals(9L, again.getInt64("city", 9L));
        assertTrue(again.getKeys().contains("city"));

        SharedPreferences sp = again.asSharedPreference();
        // apply is followed by an immediate read through the same view.
        sp.edit().putInt("n", 5).apply();
        assertEquals(5, sp.getInt("n", 0));
        again.remove("city");
        assertFalse(again.containsKey("city"));
    }

    @Test
    public void expiredValueReadsAsDefault() throws InterruptedException {
        ZenvelixKV kv = ZenvelixKV.newInstance("expiring");
        // The third argument sets an expiry, which has passed by the end of the 1100 ms sleep
        // below.
        kv.putString("token", "t1", 1);
        // A value stored without an expiry is still readable after the sleep.
        kv.putString("keep", "k");
        assertEquals("t1", kv.getString("token", null));
        Thread.sleep(1100);
        assertNull(kv.getString("token", null));
        assertEquals("k", kv.getString("keep", null));
    }
}
