package com.amap.flutter.map.overlays.routeplan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.amap.flutter.map.locationrotate.LocationAnnotationController;
import com.amap.flutter.map.overlays.marker.MarkersController;
import com.amap.flutter.map.overlays.polyline.PolylinesController;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoutePlansControllerTest {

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

    private static final MethodChannel.Result IGNORE = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String code, String message, Object details) {
        }

        @Override
        public void notImplemented() {
        }
    };

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** A route plan draws its car and lines; moving the car takes it to the target and reports the move. */
    @Test
    public void routePlanDrawsTheCarAndMovesIt() {
        LoopbackMessenger messenger = new LoopbackMessenger();
        final List<MethodCall> toDart = new ArrayList<>();
        new MethodChannel(messenger, "amap_flutter_map_1").setMethodCallHandler((call, result) -> toDart.add(call));
        MethodChannel channel = new MethodChannel(messenger, "amap_flutter_map_1");
        TextureMapView mapView = new TextureMapView(RuntimeEnvironment.getApplication());
        AMap amap = mapView.getMap();
        RoutePlansController controller = new RoutePlansController(channel, amap, mapView,
                new MarkersController(channel, amap), new PolylinesController(channel, amap));

        List<Object> line = Arrays.asList(Arrays.asList(30.25, 120.15), Arrays.asList(30.26, 120.16));
        Map<String, Object> plan = map("id", "plan1", "points", line,
                "car", map("id", "car1", "position", Arrays.asList(30.25, 120.15)),
                "fullTraceLine", map("id", "full1", "points", line),
                "passedTraceLine", map("id", "passed1", "points", Collections.emptyList()));
        controller.doMethodCall(new MethodCall("routeplan#update",
                map("routePlansToAdd", Collections.singletonList(plan))), IGNORE);

        assertEquals(1, amap.getMapScreenMarkers().size());
        assertEquals(2, amap.getOverlays().size());

        controller.doMethodCall(new MethodCall("routeplan#movecar", map("moveCar", Arrays.asList("startMoveCar", "plan1",
                map("points", Collections.singletonList(Arrays.asList(30.26, 120.16)), "duration", 1)))), IGNORE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Marker car = amap.getMapScreenMarkers().get(0);
        assertEquals(30.26, car.getPosition().latitude, 1e-9);
        assertEquals(120.16, car.getPosition().longitude, 1e-9);
        MethodCall moved = toDart.get(toDart.size() - 1);
        assertEquals("marker#onMove", moved.method);
        assertEquals("plan1", ((Map<?, ?>) moved.<Map<?, ?>>argument("callBackInfo")).get("carID"));
    }

    /** Dart's call that styles the location ripple is answered. */
    @Test
    public void locationRippleStyleCallIsAnswered() {
        MethodChannel channel = new MethodChannel(new LoopbackMessenger(), "amap_flutter_map_1");
        TextureMapView mapView = new TextureMapView(RuntimeEnvironment.getApplication());
        LocationAnnotationController controller = new LocationAnnotationController(channel, mapView.getMap(), mapView);
        final List<String> replies = new ArrayList<>();
        controller.doMethodCall(new MethodCall("map#radialCircle",
                map("locationStyleOptions", map("enabled", true))), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add("success");
            }

            @Override
            public void error(String code, String message, Object details) {
                replies.add("error");
            }

            @Override
            public void notImplemented() {
                replies.add("notImplemented");
            }
        });

        assertEquals(Collections.singletonList("success"), replies);
    }

    /** The location ripple, once enabled, follows the device's location. */
    @Test
    public void locationRippleFollowsTheLocation() {
        MethodChannel channel = new MethodChannel(new LoopbackMessenger(), "amap_flutter_map_1");
        TextureMapView mapView = new TextureMapView(RuntimeEnvironment.getApplication());
        AMap amap = mapView.getMap();
        LocationAnnotationController controller = new LocationAnnotationController(channel, amap, mapView);

        Location location = new Location("gps");
        location.setLatitude(30.25);
        location.setLongitude(120.15);
        amap.onMyLocationChange(location);
        controller.doMethodCall(new MethodCall("map#radialCircle",
                map("locationStyleOptions", map("enabled", true, "circleFillColor", 0x330000FF))), IGNORE);
        location.setLatitude(30.3);
        amap.onMyLocationChange(location);

        assertEquals(2, amap.getOverlays().size());
        for (Object overlay : amap.getOverlays()) {
            assertEquals(30.3, ((Circle) overlay).getCenter().latitude, 1e-9);
        }
        controller.doMethodCall(new MethodCall("map#radialCircle",
                map("locationStyleOptions", map("enabled", false))), IGNORE);
        assertEquals(0, amap.getOverlays().size());
    }
}
