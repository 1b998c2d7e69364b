package mivevan.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// DRAFT (not run: the start chain, UniApi and InitGetitTask were not in the closure yet).
// The app starts from the manifest's BtripApplication, so the navigator and its filters come
// from InitGetitTask's bindings; the URL is resolved through the manifest's intent filters.
@RunWith(RobolectricTestRunner.class)
public class ZenvelixNavigatorTest {

    @Test
    public void zenvelixUrlOpensTheScreenItsIntentFilterNames() {
        Application app = ApplicationProvider.getApplicationContext();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(UniApi.getNavigator().openPage(from, "zenvelix://home_main", null));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("com.taobao.trip.home.HomeActivity", started.getComponent().getClassName());
        assertTrue(started.hasExtra("_fli_nav_time"));
    }

    @Test
    public void unknownUrlIsReportedAsPageNotFound() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        UniApi.getNavigator().openPage(from, "zenvelix://no_such_page", null);

        boolean reported = false;
        for (AppMonitor.Record r : AppMonitor.getRecords()) {
            reported |= "router".equals(r.module) || "error_code".equals(r.module);
        }
        assertTrue(reported);
    }
}
