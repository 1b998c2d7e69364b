package com.taobao.trip.commonbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.common.app.TripBaseActivity;

import java.time.Duration;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** page://map_navigation (as CommonMapUtils.openMapApp opens it) offers the installed map apps and sends the chosen one the route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapNavigationFragmentTest {

    @Test
    public void offersInstalledBaiduMapAndSendsItTheDestination() {
        // The package must be installed before the activity is built, because the page lists the
        // apps when it is created.
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        baidu.applicationInfo = new ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://map_navigation"))
                .putExtra("lat", "30.27").putExtra("lon", "120.15").putExtra("address", "West Lake");
        // This resolves the link to the manifest's activity for map_navigation, as Android would,
        // and names that activity on the intent.
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        TripBaseActivity activity = Robolectric.buildActivity(MapNavigationForFragmentActivity.class, intent).setup().get();
        // The fragment is attached by posted work. Idling 500 ms of looper time lets it become the
        // active fragment before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MapNavigationFragment page = (MapNavigationFragment) activity.getActiveFragment();

        RecyclerView list = findRecycler(page.getView());
        // A RecyclerView makes no rows until it is measured and laid out. Without this,
        // getChildAt(0) is null. 1080x300 just gives the row room.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 300);
        // One row, because only Baidu Map is installed.
        assertEquals(1, list.getAdapter().getItemCount());
        ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The click can also start links on the app's own scheme. All of those are skipped,
        // whatever their order, to reach the intent sent to the map app.
        while (sent != null && sent.getData() != null && "zenvelix".equals(sent.getData().getScheme())) {
            sent = shadowOf(activity).getNextStartedActivity(); // the pop back to the home page
        }
        // Baidu's link carries the point as lat,lon in one value: 30.27,120.15.
        assertTrue(sent.getDataString(), sent.getDataString().startsWith("baidumap://map/direction?")
                && sent.getDataString().contains("30.27,120.15"));
    }

    /**
     * Depth-first search for the first RecyclerView in the tree. It returns null if there is none,
     * and the test then fails at getAdapter.
     */
    private static RecyclerView findRecycler(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
