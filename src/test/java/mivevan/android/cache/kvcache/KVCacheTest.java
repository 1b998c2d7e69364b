package mivevan.android.cache.kvcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The KVCache that GetIt hands out keeps a value under its key until it is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KVCacheTest {

    @Test
    public void valueIsReadBackUntilDeleted() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        // The application is attached before the services start, so GetIt can hand out the cache.
        ProgramServices.start();
        KVCache cache = GetIt.get(KVCache.class);
        cache.setKeyValue("lastCity", "杭州");
        // The second set overwrites the first.
        cache.setKeyValue("lastCity", "上海");
        assertEquals("上海", cache.getValueFromKey("lastCity"));
        cache.delValue("lastCity");
        // A deleted key reads as null.
        assertNull(cache.getValueFromKey("lastCity"));
    }
}
