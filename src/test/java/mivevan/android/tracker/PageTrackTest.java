package mivevan.android.tracker;

import mivevan.android.launcher.inittask.task.ProgramServices;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.List;
import java.util.Map;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.InitGetitTask;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Page tracking through the UserTracker that InitGetitTask binds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageTrackTest {

    @Test
    public void leavingAPageRecordsItsNameAndSpm() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UserTracker tracker = UniApi.getUserTracker();

        // The spm set after the page is entered still ends up in the hit recorded when the page is
        // left.
        tracker.trackPageEnter(page, "Page_Test", null);
        tracker.updatePageSpmCnt(page, "181.1.2.3");
        tracker.trackPageLeave(page);

        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getHits();
        // The last hit is the one trackPageLeave recorded.
        Map<String, String> last = hits.get(hits.size() - 1);
        assertEquals("Page_Test", last.get(UTTracker.FIELD_PAGE));
        // The spm is stored under the spm-cnt field, separate from the page name.
        assertEquals("181.1.2.3", last.get("spm-cnt"));
    }
}
