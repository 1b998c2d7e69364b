package com.zenvelix.map.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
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
import mivevan.android.unicorn.LocalGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonBasicMapActivityTest {

    /** zenvelix://common_map opens the map at the given place, with its marker and info card. */
    @Test
    public void opensAtThePlaceWithItsMarkerAndCard() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://common_map"))
                .putExtra("title", "West Lake")
                .putExtra("latitude", "30.25")
                .putExtra("longitude", "120.15");
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(CommonBasicMapActivity.class.getName(), resolved.activityInfo.name);

        CommonBasicMapActivity activity = Robolectric.buildActivity(CommonBasicMapActivity.class, intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        AMap amap = (AMap) ZenvelixMapSDK.mapFactory().getMap().internalMap();
        List<Marker> markers = amap.getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(30.25, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(120.15, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals(30.25, amap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15f, amap.getCameraPosition().zoom, 0f);
        assertEquals("West Lake", ((TextView) activity.findViewById(R.id.tv_common_map_title)).getText().toString());
    }

    /** On the bus station map a tap on the user's own position leaves the chosen station as it is. */
    @Test
    public void busMapKeepsTheChosenStationWhenTheUserPositionIsTapped() throws Exception {
        // the gateway names the city of the device fix
        LocalGateway gateway = new LocalGateway();
        gateway.data.put("mtop.trip.common.getCityCodeByLatitudeAndLongitude", "{\"cityName\":\"杭州\",\"cityCode\":\"330100\","
                + "\"latitude\":\"30.2741\",\"longtitude\":\"120.1551\"}");
        try {
            StaticContext.attachApplication(RuntimeEnvironment.getApplication());
            ProgramServices.start();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf(StaticContext.application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager system = (LocationManager) StaticContext.application().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.2741);
            fix.setLongitude(120.1551);
            fix.setTime(System.currentTimeMillis());
            shadowOf(system).simulateLocation(fix);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://bus_station_map"))
                    .putExtra("stations", "[{\"stationName\":\"West\",\"location\":[30.25,120.15]},"
                            + "{\"stationName\":\"East\",\"location\":[30.26,120.17]}]")
                    .putExtra("showUserLocation", "true");
            CommonBasicMapActivity activity = Robolectric.buildActivity(CommonBasicMapActivity.class, intent)
                    .setup().visible().get();
            AMap amap = (AMap) ZenvelixMapSDK.mapFactory().getMap().internalMap();
            for (int i = 0; i < 750 && amap.getMapScreenMarkers().size() < 3; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<Marker> markers = amap.getMapScreenMarkers();
            assertEquals(3, markers.size());
            assertEquals(30.2741, markers.get(2).getPosition().latitude, 1e-9);

            assertTrue(amap.performMarkerClick(markers.get(2)));
            assertEquals("West", ((TextView) activity.findViewById(R.id.tv_bus_station_name)).getText().toString());
        } finally {
            gateway.stop();
        }
    }
}
