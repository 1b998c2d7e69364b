package com.taobao.trip.commonbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.taobao.btrip.R;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The map sheet offers only the installed map apps that can take the given place, and sends the
 * chosen one a navigation link to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapNavigationActivityTest {

    /**
     * Runs before each test. The pages read the application from StaticContext, so it is attached
     * before the services start.
     */
    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @Test
    public void offersInstalledAmapAndSendsItTheDestination() {
        // Only the Amap package is installed. That is why its button shows while the Baidu and
        // Google buttons stay gone.
        PackageInfo amap = new PackageInfo();
        amap.packageName = MapNavigationActivity.AMAP_MAP_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);

        // The coordinates go in as strings. The Amap link below must carry them unchanged, as
        // lat=30.27&lon=120.15.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapNavigationActivity.class)
                .putExtra("lat", "30.27").putExtra("lon", "120.15").putExtra("address", "西湖");
        MapNavigationActivity activity = Robolectric.buildActivity(MapNavigationActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.amap_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.baidu_map_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.google_map_button).getVisibility());

        activity.findViewById(R.id.amap_button).performClick();
        // The click starts one intent, addressed to the Amap package, so no other map app can take
        // it.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapNavigationActivity.AMAP_MAP_PACKAGE, sent.getPackage());
        assertTrue(sent.getDataString(), sent.getDataString().startsWith("androidamap://navi?")
                && sent.getDataString().contains("lat=30.27&lon=120.15"));
    }

    @Test
    public void withoutAnyMapAppTheSheetCloses() {
        // No map app is installed and no address is given. With nothing to offer, the sheet
        // finishes during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapNavigationActivity.class)
                .putExtra("lat", "30.27").putExtra("lon", "120.15");
        MapNavigationActivity activity = Robolectric.buildActivity(MapNavigationActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
