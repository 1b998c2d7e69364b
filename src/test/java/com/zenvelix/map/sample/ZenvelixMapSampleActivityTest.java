package com.zenvelix.map.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polyline;
import com.sun.net.httpserver.HttpServer;
import com.zenvelix.map.ZenvelixMapSDK;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixMapSampleActivityTest {

    /** The sample map marks start and end, asks the route search for a walk, and draws the route. */
    @Test
    public void marksBothEndsAndDrawsTheWalkingRoute() throws Exception {
        final String[] query = new String[1];
        HttpServer server = startRouteSearch(query, "{\"paths\":[{\"distance\":1200,\"steps\":[{\"polyline\":["
                + "{\"latitude\":30.25,\"longitude\":120.15},{\"latitude\":30.26,\"longitude\":120.16}]}]}]}");
        try {
            openWalkFromStartToEnd();
            AMap amap = (AMap) ZenvelixMapSDK.mapFactory().getMap().internalMap();
            for (int i = 0; i < 200 && amap.getOverlays().isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue(query[0].contains("origin=30.25,120.15"));
            Polyline route = (Polyline) amap.getOverlays().get(0);
            assertEquals(4, route.getPoints().size());
            // start and end from the sample, then the route's own start and end markers
            assertEquals(4, amap.getMapScreenMarkers().size());
        } finally {
            server.stop(0);
            System.clearProperty("amap.search.baseUrl");
        }
    }

    /** When the route search finds no route, the sample map keeps both ends marked and draws no route. */
    @Test
    public void aWalkWithNoRouteFoundDrawsNoRoute() throws Exception {
        final String[] query = new String[1];
        HttpServer server = startRouteSearch(query, "{\"paths\":[]}");
        try {
            openWalkFromStartToEnd();
            // the search answers on the main thread once its worker thread is done
            for (int i = 0; i < 750 && (query[0] == null || searchRunning()); i++) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();

            AMap amap = (AMap) ZenvelixMapSDK.mapFactory().getMap().internalMap();
            assertTrue(query[0].contains("origin=30.25,120.15"));
            assertTrue(amap.getOverlays().isEmpty());
            assertEquals(2, amap.getMapScreenMarkers().size());
        } finally {
            server.stop(0);
            System.clearProperty("amap.search.baseUrl");
        }
    }

    /**
     * Serves the route search's walk on a local server that notes the query it was asked and answers
     * with the given JSON, and points the route search at it.
     */
    private static HttpServer startRouteSearch(final String[] query, String answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/amap/route/walk", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("amap.search.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/amap");
        return server;
    }

    /** Starts the app's services and opens the sample map for a walk between the two ends. */
    private static void openWalkFromStartToEnd() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://zenvelix_map_sample"))
                .putExtra("start", "30.25,120.15")
                .putExtra("end", "30.26,120.16")
                .putExtra("directionType", 0);
        Robolectric.buildActivity(ZenvelixMapSampleActivity.class, intent).setup().visible();
    }

    private static boolean searchRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("amap-search".equals(t.getName()) && t.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
