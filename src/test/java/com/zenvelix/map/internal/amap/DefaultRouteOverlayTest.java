package com.zenvelix.map.internal.amap;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultRouteOverlayTest {

    /** Zooming to a driving route moves the camera onto the route. */
    @Test
    public void zoomToSpanOfADriveMovesTheCameraToTheRoute() {
        AMap amap = new MapView(RuntimeEnvironment.getApplication()).getMap();
        DriveStep step = new DriveStep();
        step.setPolyline(Arrays.asList(new LatLonPoint(30.25, 120.15), new LatLonPoint(30.26, 120.16)));
        DrivePath path = new DrivePath();
        path.setSteps(Collections.singletonList(step));

        new DefaultRouteOverlay(amap, path, new LatLonPoint(30.25, 120.15), new LatLonPoint(30.26, 120.16)).zoomToSpan();

        assertEquals(30.255, amap.getCameraPosition().target.latitude, 0.01);
        assertEquals(120.155, amap.getCameraPosition().target.longitude, 0.01);
    }
}
