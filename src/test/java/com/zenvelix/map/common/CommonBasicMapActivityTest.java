package com.zenvelix.map.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.taobao.btrip.R;
import com.zenvelix.map.ZenvelixMapSDK;

import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The common map page is opened by URI through the manifest and shown at the place given in its
 * extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonBasicMapActivityTest {

    /** zenvelix://common_map opens the map at the given place, with its marker and info card. */
    @Test
    public void opensAtThePlaceWithItsMarkerAndCard() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        // The coordinates are passed as strings, and the page parses them.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://common_map"))
                .putExtra("title", "West Lake")
                .putExtra("latitude", "30.25")
                .putExtra("longitude", "120.15");
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(CommonBasicMapActivity.class.getName(), resolved.activityInfo.name);

        // setup runs create, start and resume; visible attaches the views.
        CommonBasicMapActivity activity = Robolectric.buildActivity(CommonBasicMapActivity.class, intent)
                .setup().visible().get();
        // Runs the map work posted to the main looper before the map is read.
        shadowOf(Looper.getMainLooper()).idle();

        AMap amap = (AMap) ZenvelixMapSDK.mapFactory().getMap().internalMap();
        List<Marker> markers = amap.getMapScreenMarkers();
        assertEquals(1, markers.size());
        // "30.25" must parse to the same double, so the tolerance is tiny.
        assertEquals(30.25, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(120.15, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals(30.25, amap.getCameraPosition().target.latitude, 1e-9);
        // The camera zoom must be exactly 15.
        assertEquals(15f, amap.getCameraPosition().zoom, 0f);
        assertEquals("West Lake", ((TextView) activity.findViewById(R.id.tv_common_map_title)).getText().toString());
    }
}
