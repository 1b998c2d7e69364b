package mivevan.android.router;

import mivevan.android.launcher.inittask.task.ProgramServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.btrip.R;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.InitGetitTask;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Opening a page by URL through the navigator that InitGetitTask binds, its filters in their
 * order, and the manifest's intent filters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixNavigatorTest {
    private Activity from;

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void zenvelixUrlOpensTheScreenItsIntentFilterNames() {
        assertTrue(UniApi.getNavigator().openPage(from, "zenvelix://home_main", null));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("com.taobao.trip.home.HomeActivity", started.getComponent().getClassName());
        assertTrue(started.hasExtra("_fli_nav_time"));
    }

    @Test
    public void httpUrlOpensInTheWebContainerWithItsUrl() {
        UniApi.getNavigator().openPage(from, "https://h5.test/a/page.html?x=1", null);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("mivevan.android.unicorn.ActWebviewActivity", started.getComponent().getClassName());
        assertEquals("https://h5.test/a/page.html?x=1", started.getStringExtra("url"));
    }

    /** A page elsewhere that names an inner page in its query gets none of the inner pages' device parameters. */
    @Test
    public void foreignPageNamingAnInnerPageKeepsItsUrl() {
        UniApi.getNavigator().openPage(from, "https://h5.test/go.html?to=https://m.taobao.com/", null);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("https://h5.test/go.html?to=https://m.taobao.com/", started.getStringExtra("url"));
    }

    @Test
    public void goingToAContainerUrlWithoutDataOpensIt() {
        assertTrue(UniApi.getNavigator().gotoPage(from, "zenvelix://flutter_view/train/list", null));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("zenvelix://flutter_view/train/list", started.getDataString());
    }

    /** NeedLogin holds a page that asks for sign-in, and opens it once the user signs in. */
    @Test
    public void pageThatNeedsLoginWaitsForTheSignIn() throws InterruptedException {
        UniApi.getNavigator().openPage(from, "https://h5.test/orders.html?needLogin=true", null);
        assertNull(shadowOf(from).getNextStartedActivity());

        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.aliuser_login_mobile_et)).setText("13800000000");
        screen.findViewById(R.id.zenvelix_protocol_check_box).performClick();
        // FirstCheck drops the same URL again within a second as a double tap; a user takes longer.
        Thread.sleep(1000);
        screen.findViewById(R.id.aliuser_login_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(from).getNextStartedActivity();
        UniApi.getLogin().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://h5.test/orders.html?needLogin=true", started.getStringExtra("url"));
        assertTrue(started.getBooleanExtra("_fli_from_login", false));
    }

    @Test
    public void unknownUrlIsReportedAsANavException() {
        assertFalse(UniApi.getNavigator().openPage(from, "zenvelix://no_such_page", null));

        boolean reported = false;
        for (AppMonitor.Record r : AppMonitor.getRecords()) {
            reported |= "router".equals(r.module) && "nav_exception".equals(r.point);
        }
        assertTrue(reported);
    }

    /** A Flutter container's inner page reports its lifecycle through the dispatcher that GetIt binds. */
    @Test
    public void innerPageLifecycleReachesTheNavigatorsPageCallbacks() {
        final StringBuilder heard = new StringBuilder();
        UniApi.getNavigator().registerZenvelixPageLifecycleCallbacks(new ZenvelixPageLifecycleCallbacks() {
            @Override public void onZenvelixPageCreated(ZenvelixPage page) { heard.append("created ").append(page.getPageUrl()); }
            @Override public void onZenvelixPageResumed(ZenvelixPage page) { }
            @Override public void onZenvelixPagePaused(ZenvelixPage page) { }
            @Override public void onZenvelixPageDestroyed(ZenvelixPage page) { }
        });
        ZenvelixPage inner = new ZenvelixPage() {
            @Override public String getPageUrl() { return "zenvelix://flutter_view/hotel_detail"; }
            @Override public String getPageName() { return "hotel_detail"; }
            @Override public String getPageSpmCnt() { return null; }
            @Override public void onGotoDataReset(android.os.Bundle newParams) { }
            @Override public android.os.Bundle getPageParams() { return null; }
            @Override public void pop(com.alibaba.fastjson.JSONObject backParam, Anim animType) { }
            @Override public Activity getHostActivity() { return from; }
        };
        mivevan.android.getit.GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchPageObjectLifecycleEvent("created", inner);
        assertEquals("created zenvelix://flutter_view/hotel_detail", heard.toString());
    }
}
