package mivevan.android.launcher.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The router filter that InitGetitTask registers sends the H5 home page's URL to the native home;
 * the same page with another route inside it stays a web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BtripRedirectHomeTest {

    private String open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPage(from, url, null);
        Intent started = shadowOf(from).getNextStartedActivity();
        // Gives null when nothing was started.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void h5HomeUrlOpensTheNativeHome() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        // Registers InitGetitTask's router filter once per JVM before any URL is opened.
        ProgramServices.start();
        String home = "https://market.m.taobao.com/app/btrip-fe/rx-alitrip-main/home.html";
        // The home URL with the index route, even with a query after it, opens the native home.
        assertEquals("com.taobao.trip.home.HomeActivity", open(home + "#/index?x=1"));
        // The same page with the trip route stays in the web view.
        assertEquals("mivevan.android.unicorn.ActWebviewActivity", open(home + "#/trip"));
    }
}
