package com.taobao.trip.commonbusiness.seckill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.commonbusiness.seckill.fragment.SeckillIndexFragment;

import mivevan.android.context.StaticContext;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.getit.internal.ServiceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * zenvelix://seckill_index (manifest) shows the flash-sale page's URL in a web view with the
 * "back to home" hint over it; once the home icon was tapped the hint stays away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SeckillIndexFragmentTest {
    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
            ProgramServices.start(); // once a test JVM, as the app does once a process
        }
    }

    /**
     * Each call opens a new activity for the link and returns its fragment's view.
     */
    private View open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://seckill_index"));
        // Only the URL handed to the web view is checked here; the page's content is not.
        intent.putExtra("url", "http://127.0.0.1:1/seckill.html");
        // As Android starts it: the link resolves to the manifest's page entry for that host.
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        TripBaseActivity activity = Robolectric.buildActivity(TripBaseActivity.class, intent).setup().get();
        // Idles the main looper so the fragment is attached and has a view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        SeckillIndexFragment page = (SeckillIndexFragment) activity.getActiveFragment();
        return page.getView();
    }

    @Test
    public void pageShowsTheUrlAndTheHintUntilHomeIsTapped() throws Exception {
        View view = open();
        TripWebview web = view.findViewById(R.id.wv_seckill_index);
        assertEquals("http://127.0.0.1:1/seckill.html", web.getUrl());
        assertEquals(View.VISIBLE, view.findViewById(R.id.seckill_index_mask).getVisibility());

        view.findViewById(R.id.iv_seckill_index_goto_trip_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of true means this passes only if the tap stored false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("seckill_index", Context.MODE_PRIVATE)
                .getBoolean("is_first_click_goto_trip_home", true));

        Thread.sleep(1100); // the page manager drops the same page opened again within a second
        View again = open();
        // The second opening reads the stored preference, so the hint stays hidden.
        assertEquals(View.GONE, again.findViewById(R.id.seckill_index_mask).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_seckill_index_arrow).getVisibility());
        // The home icon still works once the hint is gone.
        assertTrue(again.findViewById(R.id.iv_seckill_index_goto_trip_home).hasOnClickListeners());
    }
}
