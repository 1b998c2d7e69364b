package com.taobao.trip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.taobao.btrip.R;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.appcompat.FSharedPreferences;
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
}
