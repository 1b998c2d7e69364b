package mivevan.android.router.intentfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.orange.OrangeConfig;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * RedirectFlutter, through the navigator: a Flutter link whose path the config lists does not open
 * a second Flutter page while that page is open on the stack: the pages above it close and it gets
 * the link's data. Alone in its class, because the page stacks follow the lifecycle of the first
 * application only (one JVM a class).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RedirectFlutterTest {
    /** A Flutter page already open lower in the stack, a router page as the Flutter container is. */
    public static class FlutterPage extends Activity implements mivevan.android.router.ZenvelixPage {
        /**
         * This stays null until the router hands the page new data.
         */
        android.os.Bundle reset;
        @Override public String getPageUrl() { return "zenvelix://flutter_view/trip_order"; }
        @Override public String getPageName() { return "trip_order"; }
        @Override public String getPageSpmCnt() { return null; }
        @Override public void onGotoDataReset(android.os.Bundle newParams) { reset = newParams; }
        /**
         * The page's params are its own intent extras.
         */
        @Override public android.os.Bundle getPageParams() { return getIntent().getExtras(); }
        /**
         * pop finishes this page, so a page that stays unfinished shows it was kept.
         */
        @Override public void pop(com.alibaba.fastjson.JSONObject backParam, mivevan.android.router.Anim animType) { finish(); }
        @Override public Activity getHostActivity() { return this; }
    }

    @Test
    public void redirectFlutterGoesBackToTheOpenFlutterPageOfAListedPath() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        // the config server's list of Flutter paths that are looked up on the page stack
        OrangeConfig.getInstance().updateConfigs("url_router",
                Collections.singletonMap("flutter_force_lookup_stack_whitelist", "[\"/trip_order\"]"));
        ProgramServices.start();
        // the launch task that makes the navigator before any page opens, so it sees the pages
        new mivevan.android.launcher.inittask.task.InitRouterWork().execute(RuntimeEnvironment.getApplication());
        // The Flutter page is built first, so it lies below the plain page on the stack.
        FlutterPage flutter = Robolectric.buildActivity(FlutterPage.class).setup().get();
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        // un_flutter and flutter_path name the Flutter page; orderId is the data that must reach
        // it.
        UniApi.getNavigator().openPage(top, "https://m.example.com/o.html?un_flutter=true&flutter_path=/trip_order&orderId=9", null);
        shadowOf(Looper.getMainLooper()).idle();
        // the open Flutter page is reused: no second Flutter page starts (without the listed page on
        // the stack, the same link starts TripFlutterActivity)
        assertEquals(null, shadowOf(top).getNextStartedActivity());
        assertFalse(flutter.isFinishing());
        // the page above it closes, and the open Flutter page gets the link's data
        assertTrue(top.isFinishing());
        assertEquals("9", flutter.reset.getString("orderId"));
        // This flag tells the page it was reached from the page stack, not newly started.
        assertTrue(flutter.reset.getBoolean("_fli_from_page_stack"));
    }
}
