package com.taobao.trip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.taobao.btrip.R;
import com.taobao.login4android.Login;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.unicorn.webview.TripJsContext;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.unicorn.LocalGateway;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * zenvelix://home_main opens the home page; its first tab is the Flutter home fragment and the
 * trips tab is the web tab fragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeTabsTest {

    @Test
    public void homePageHostsItsTabFragments() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        FSharedPreferences.getDefaultSharedPreferences().edit().putString("alibtrip_corpid", "corp-1").commit();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPage(from, "zenvelix://home_main", null);
        // Under Robolectric, openPage only records the intent; the home activity is built from it
        // by hand.
        Intent started = shadowOf(from).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = home.findViewById(R.id.zenvelix_container);
        assertEquals(0, pager.getCurrentItem());
        List<String> shown = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            shown.add(f.getClass().getName());
        }
        assertTrue(shown.toString(), shown.contains(HomepageFragment.class.getName()));
        assertTrue(shown.toString(), shown.contains(HometabFragment.class.getName()));
    }

    /**
     * The gateway's bottom bar adds the manage tab before the messages tab: the pager takes the
     * new tab list, and the red dot the gateway then answers marks the messages tab.
     */
    @Test
    public void serverBottomBarRebuildsTheTabsAndTheMessagesTabGetsItsRedDot() throws Exception {
        // The gateway answers each api name with the body stored in data. The finally block stops
        // it even when an assertion fails.
        LocalGateway gateway = new LocalGateway();
        try {
            // There are five items, and manage sits at index 2, which moves msg_center to index 3.
            // That is why the red dot is read from tab 3.
            gateway.data.put("mtop.btriphome.bottom.bar", "{\"module\":{\"corpId\":\"corp-1\",\"items\":["
                    + "{\"itemName\":\"home\"},{\"itemName\":\"itinerary\"},{\"itemName\":\"manage\"},"
                    + "{\"itemName\":\"msg_center\"},{\"itemName\":\"my\"}]}}");
            gateway.data.put("mtop.alitrip.btrip.msg.getreddot", "{\"module\":{\"haveRedDot\":true}}");
            StaticContext.attachApplication(RuntimeEnvironment.getApplication());
            ProgramServices.start();
            UniApi.getLogin(); // the app's login service, which sets up the sign-in SDK
            Login.signIn("traveller", false);
            FSharedPreferences.getDefaultSharedPreferences().edit().putString("alibtrip_corpid", "corp-1").commit();
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            UniApi.getNavigator().openPage(from, "zenvelix://home_main", null);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            BottomTabBar bar = home.findViewById(R.id.zenvelix_bottom_view);
            ViewPager2 pager = home.findViewById(R.id.zenvelix_container);
            View badge = null;
            // Each round advances the main looper's clock by 100 ms and sleeps 20 ms, up to 750
            // rounds. badge stays null until the bar holds five tabs.
            for (int i = 0; i < 750 && (badge == null || badge.getVisibility() != View.VISIBLE); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                badge = bar.getTabSize() == 5 ? bar.getBottomTabBarTab(3).findViewById(R.id.fixed_bottom_navigation_badge_point) : null;
                Thread.sleep(20);
            }
            // The failure message lists the gateway's requests, to show what was asked for
            // instead.
            assertTrue(gateway.requests.toString(), gateway.received("mtop.alitrip.btrip.msg.getreddot"));
            assertEquals(5, pager.getAdapter().getItemCount());
            // each tab's page keeps its fragment (ViewPager2 tags it "f" + the item id)
            for (int position = 0; position < 5; position++) {
                Fragment page = home.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(position));
                assertTrue("page " + position, page != null && page.isAdded());
                // and the adapter knows the page's id as one of its items
                assertTrue("page " + position, ((FragmentStateAdapter) pager.getAdapter()).containsItem(pager.getAdapter().getItemId(position)));
            }
            assertEquals(View.VISIBLE, badge.getVisibility());
        } finally {
            gateway.stop();
        }
    }

    /**
     * On the messages and my web tabs, the scan page scan_code opens for a result answers the tab's
     * page once its result comes back to the home page, and a recreate keeps the tab.
     */
    @Test
    public void webTabsGetTheirPagesResultsAndKeepTheirTabOnRecreate() throws Exception {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        UniApi.getLogin(); // the app's login service, which sets up the sign-in SDK
        Login.signIn("traveller", false);
        // the default bar (home, trips, messages, my), not one an earlier test's gateway answered
        FSharedPreferences.getDefaultSharedPreferences().edit().putString("alibtrip_corpid", "corp-1")
                .remove("alibtrip_bottom_bar_data").commit();
        // Positions 2 and 3 below are the messages and my tabs of the default bar.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPage(from, "zenvelix://home_main", null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        for (int position = 2; position <= 3; position++) {
            HomeActivity home = controller.get();
            ((BottomTabBar) home.findViewById(R.id.zenvelix_bottom_view)).getBottomTabBarTab(position).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager2 pager = home.findViewById(R.id.zenvelix_container);
            TripWebview page = ((HometabFragment) home.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(position))).getWebView();
            // With action "return", the scan result is handed back to the page through the
            // JavaScript function named in success_callback, "scanned".
            new TripJsContext(page).alitripNativeCall("bridge://scan_code", "{\"action\":\"return\",\"success_callback\":\"scanned\"}");
            // the bridge runs the handler on its executor; the home page's own start has no request code
            ShadowActivity.IntentForResult scan = null;
            for (int i = 0; i < 250 && (scan == null || scan.requestCode < 0); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                scan = shadowOf(home).getNextStartedActivityForResult();
            }
            // The result is JSON carrying scan_content. Each round uses its own value, so the
            // check proves the result reached this tab's page.
            shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("value", "{\"scan_content\":\"code-" + position + "\"}"));
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(page.getCoreView()).getLastEvaluatedJavascript();
            assertTrue(js, js != null && js.contains("scanned(") && js.contains("code-" + position));

            // After recreate, controller.get() is the new activity, and the next round works on
            // it.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(position, ((ViewPager2) controller.get().findViewById(R.id.zenvelix_container)).getCurrentItem());
            Thread.sleep(1000); // the navigator drops the same page opened again within a second (FirstCheck)
        }
    }
}
