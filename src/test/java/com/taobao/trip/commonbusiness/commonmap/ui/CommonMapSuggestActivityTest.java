package com.taobao.trip.commonbusiness.commonmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.taobao.btrip.R;
import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map suggest page, opened by its router URL, asks the gateway (a local server here) for the
 * hot words and for the places matching the passed keyword; picking a place hands it back and
 * keeps it in the history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonMapSuggestActivityTest {
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private volatile String places = "{\"hasMore\":false,\"data\":[{\"id\":\"1001\",\"hlName\":\"<span class=\\\"highlight\\\">West</span> Lake\","
            + "\"subName\":\"Hangzhou\",\"subType\":\"SCENIC\",\"isAbroad\":\"0\"},"
            + "{\"id\":\"1002\",\"hlName\":\"West Lake Hotel\",\"subName\":\"Hangzhou\",\"subType\":\"HOTEL\"}]}";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            String request = URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            requests.add(request);
            String data = request.contains("mtop.trip.mdd.map.search.default")
                    ? "{\"data\":{\"destMapSearchDefaultDatas\":[{\"name\":\"Lingyin Temple\",\"poiId\":\"2001\","
                    + "\"destId\":\"330100\",\"highLight\":true}]}}"
                    : places;
            byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchShowsPlacesAndPickingOneHandsItBack() throws Exception {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://common_map_suggest"))
                .putExtra("cityId", "330100")
                .putExtra("keyWord", "West");
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(CommonMapSuggestActivity.class.getName(), resolved.activityInfo.name);

        CommonMapSuggestActivity activity = Robolectric.buildActivity(CommonMapSuggestActivity.class, intent)
                .setup().visible().get();
        ZenvelixRefreshViewLayout results = activity.findViewById(R.id.destination_poi_map_suggest_search_result_recycler_view);
        View hot = activity.findViewById(R.id.destination_poi_map_suggest_hot_layout);
        waitFor(() -> results.getVisibility() == View.VISIBLE && hot.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, hot.getVisibility());
        RecyclerView list = (RecyclerView) results.getContentView();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(ZenvelixRefreshViewLayout.ScrollRefreshState.NOMORE, results.getScrollRefreshState());
        assertTrue(requests.stream().anyMatch(r -> r.contains("mtop.trip.mdd.search") && r.contains("West")
                && r.contains("330100")));

        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        // The page is the only one open, so it finishes once the home page has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent picked = shadowOf(activity).getResultIntent();
        assertEquals("1001", picked.getStringExtra("poiId"));
        assertEquals("West Lake", picked.getStringExtra("keyWord"));
        assertTrue(activity.getSharedPreferences("common_map_suggest", Context.MODE_PRIVATE)
                .getString("SearchHistory", "").contains("West Lake"));
    }

    /** Opens the page on the keyword and returns the result list once the places are shown. */
    private static RecyclerView openAndWaitForPlaces() throws InterruptedException {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://common_map_suggest"))
                .putExtra("cityId", "330100")
                .putExtra("keyWord", "West");
        CommonMapSuggestActivity activity = Robolectric.buildActivity(CommonMapSuggestActivity.class, intent)
                .setup().visible().get();
        ZenvelixRefreshViewLayout results = activity.findViewById(R.id.destination_poi_map_suggest_search_result_recycler_view);
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getContentView() != null
                && ((RecyclerView) results.getContentView()).getAdapter().getItemCount() > 0);
        RecyclerView list = (RecyclerView) results.getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void pickingAPlaceWithoutHighlightedNameHandsItBack() throws Exception {
        places = "{\"hasMore\":false,\"data\":[{\"id\":\"1003\",\"subName\":\"Hangzhou\",\"subType\":\"SCENIC\"}]}";
        RecyclerView list = openAndWaitForPlaces();
        CommonMapSuggestActivity activity = (CommonMapSuggestActivity) list.getContext();

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1003", shadowOf(activity).getResultIntent().getStringExtra("poiId"));
    }

    @Test
    public void clearedHistoryIsNotSavedAgainWithTheNextPick() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("common_map_suggest", Context.MODE_PRIVATE).edit()
                .putString("SearchHistory", "[{\"name\":\"Old Place\",\"poiId\":\"9\",\"destId\":\"9\"}]").commit();
        RecyclerView list = openAndWaitForPlaces();
        CommonMapSuggestActivity activity = (CommonMapSuggestActivity) list.getContext();

        activity.findViewById(R.id.destination_poi_map_suggest_history_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonui_zenvelix_ok_tv).performClick();
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String history = activity.getSharedPreferences("common_map_suggest", Context.MODE_PRIVATE)
                .getString("SearchHistory", "");
        assertTrue(history.contains("West Lake"));
        assertFalse(history.contains("Old Place"));
    }
}
