package mivevan.android.navbar.tab.widget.tablayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.navbar.NavgationbarViewTest.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixTabLayoutTest {

    /** A centre-aligned tab layout is laid out before its tabs come. */
    @Test
    public void centreAlignedLayoutWithNoTabsYetLaysOut() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixTabLayout tabs = new ZenvelixTabLayout(activity);
        tabs.setCenterAlign(true);
        activity.setContentView(tabs);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getTabCount());
    }

    /** Setting the tabs up again for a pager whose pages changed gives one tab per page. */
    @Test
    public void settingUpAgainAfterThePagesChangeGivesOneTabPerPage() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixTabLayout tabs = new ZenvelixTabLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new Pages("Hotels", "Flights"));
        tabs.setupWithViewPager(pager);

        pager.setAdapter(new Pages("Hotels", "Flights", "Trains"));
        tabs.setupWithViewPager(pager);

        assertEquals(3, tabs.getTabCount());
    }
}
