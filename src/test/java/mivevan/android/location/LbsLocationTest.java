package mivevan.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The current position reaches a page through the "lbs" bridge method: LocationManager takes the
 * device fix and has the gateway (a local server here) name its city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LbsLocationTest {
    private HttpServer server;
    private final AtomicReference<String> seenQuery = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            seenQuery.set(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = ("{\"api\":\"mtop.trip.common.getCityCodeByLatitudeAndLongitude\",\"v\":\"1.0\","
                    + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cityName\":\"杭州\",\"cityCode\":\"330100\","
                    + "\"latitude\":\"30.2741\",\"longtitude\":\"120.1551\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void lbsAnswersTheDevicePositionWithItsCity() throws Exception {
        PageBridge bridge = new PageBridge();
        Application app = StaticContext.application();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        android.location.LocationManager system =
                (android.location.LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(system).simulateLocation(fix);

        String[] result = bridge.call("lbs", "{\"_force_update\":true}");

        assertNotNull("lbs answered with an error: " + result[1], result[0]);
        assertTrue(seenQuery.get(), seenQuery.get().contains("30.2741") && seenQuery.get().contains("120.1551"));
        JSONObject location = JSON.parseObject(result[0]);
        assertEquals("杭州", location.getString("city"));
        assertEquals(30.2741, location.getDoubleValue("latitude"), 1e-4);
        assertEquals(120.1551, location.getDoubleValue("longitude"), 1e-4);
    }

    @Test
    public void aPermanentListenerThatStopsInItsCallbackLeavesTheNextOneNotified() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        final LocationManager manager = LocationManager.getInstance();
        final AtomicInteger heard = new AtomicInteger();
        LocationChangeListener once = new LocationChangeListener() {
            @Override public void onLocationChange(LocationVO locationVO) { manager.unregisterPermanentListener(this); }
            @Override public void onLocationFailed(int errorCode, String errorMsg) { manager.unregisterPermanentListener(this); }
        };
        LocationChangeListener next = new LocationChangeListener() {
            @Override public void onLocationChange(LocationVO locationVO) { heard.incrementAndGet(); }
            @Override public void onLocationFailed(int errorCode, String errorMsg) { heard.incrementAndGet(); }
        };
        manager.registerPermanentListener(once, true);
        manager.registerPermanentListener(next, true);

        manager.onLocationChanged(null, 12, "no fix");
        manager.unregisterPermanentListener(next);

        assertEquals(1, heard.get());
    }
}
