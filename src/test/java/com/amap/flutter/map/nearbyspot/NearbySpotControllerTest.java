package com.amap.flutter.map.nearbyspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NearbySpotControllerTest {

    /** A messenger that hands each message to the handler of its channel, as the engine does. */
    private static class LoopbackMessenger implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            BinaryMessageHandler handler = handlers.get(channel);
            if (handler != null) {
                handler.onMessage(message, callback == null ? reply -> { } : callback);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            handlers.put(channel, handler);
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private final List<MethodCall> toDart = new CopyOnWriteArrayList<>();
    private AMap amap;

    /**
     * When the map comes to rest, the controller asks Dart for the pickup spots around the centre;
     * the area Dart answers is drawn, the map attaches to its spot and Dart is told which spot.
     */
    @Test
    public void mapAtRestAsksDartForSpotsAndAttachesToOne() throws Exception {
        NearbySpotController controller = controllerAtRest();
        MethodCall attached = toDart.stream().filter(c -> "pickupspot#attachspot".equals(c.method)).findFirst().orElse(null);

        assertEquals("pickupspot#queryHotSpots", toDart.get(0).method);
        assertEquals(Arrays.asList(30.25, 120.15), toDart.get(0).argument("latLng"));
        assertNotNull(attached);
        assertEquals("Gate A", attached.argument("title"));
        assertTrue(amap.getOverlays().stream().anyMatch(o -> o instanceof Polygon));
        assertTrue(toDart.stream().anyMatch(c -> "pickupspot#onAreaChanged".equals(c.method)));
        controller.destroy();
    }

    /** A controller whose map has come to rest over the one area Dart answers, and has attached to its spot. */
    private NearbySpotController controllerAtRest() throws InterruptedException {
        LoopbackMessenger messenger = new LoopbackMessenger();
        List<Object> square = Arrays.asList(Arrays.asList(30.24, 120.14), Arrays.asList(30.24, 120.16),
                Arrays.asList(30.26, 120.16), Arrays.asList(30.26, 120.14));
        final Object area = map("customAreaInfo", map("id", "area1", "name", "West Gate", "parentName", "Station", "coords", square),
                "spots", Collections.singletonList(map("title", "Gate A", "location", Arrays.asList(30.251, 120.151))));
        new MethodChannel(messenger, "amap_flutter_map_1").setMethodCallHandler((call, result) -> {
            toDart.add(call);
            if ("pickupspot#queryHotSpots".equals(call.method)) {
                result.success(Collections.singletonList(area));
            }
        });
        MethodChannel channel = new MethodChannel(messenger, "amap_flutter_map_1");
        TextureMapView mapView = new TextureMapView(RuntimeEnvironment.getApplication());
        amap = mapView.getMap();
        NearbySpotController controller = new NearbySpotController(channel, amap, mapView);
        controller.initNearbySpotConfig(map("spotSearchRadius", 300));
        amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.25, 120.15), 17));
        for (int i = 0; i < 200 && toDart.stream().noneMatch(c -> "pickupspot#attachspot".equals(c.method)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return controller;
    }

    /** Dart picks an area from the spots it answered last: the map moves there and Dart's call is answered. */
    @Test
    public void selectingAnAnsweredAreaAnswersDart() throws Exception {
        NearbySpotController controller = controllerAtRest();

        final List<Object> replies = new ArrayList<>();
        controller.doMethodCall(new MethodCall("pickupspot#selectArea", map("areaId", "area1")), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                replies.add(code);
            }

            @Override
            public void notImplemented() {
                replies.add("notImplemented");
            }
        });

        assertEquals(Collections.singletonList(true), replies);
        controller.destroy();
    }

    /** Once the pickup spots are closed, a tap on another marker of the map reaches the map's own listener. */
    @Test
    public void closedSpotsLeaveMarkerTapsToTheMap() {
        MethodChannel channel = new MethodChannel(new LoopbackMessenger(), "amap_flutter_map_1");
        TextureMapView mapView = new TextureMapView(RuntimeEnvironment.getApplication());
        AMap amap = mapView.getMap();
        NearbySpotController controller = new NearbySpotController(channel, amap, mapView);
        controller.initNearbySpotConfig(map("spotSearchRadius", 300));
        controller.destroy();

        Marker shop = amap.addMarker(new MarkerOptions().position(new LatLng(30.25, 120.15)));
        final List<Marker> tapped = new ArrayList<>();
        amap.addOnMarkerClickListener(marker -> tapped.add(marker));
        amap.performMarkerClick(shop);

        assertEquals(Collections.singletonList(shop), tapped);
    }
}
