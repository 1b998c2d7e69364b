package com.taobao.trip.commonbusiness.hive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.trip.commonbusiness.guesslikev2.GuessLikeController;
import com.taobao.trip.commonbusiness.guesslikev2.event.DXFgClickEventHandler;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.getit.internal.ServiceRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An order page's "guess you like" list (hive): the request carries the page's spm and biz, the
 * answer is merged into the list's root, and a click on an item opens the item's page. A reply
 * without tab info counts as no data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuessLikeHiveTest {
    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * volatile: each test writes it on the test thread, and the server thread reads it.
     */
    private volatile String answer;
    private Activity page;
    private ContainerEngine engine;
    private ZenvelixHiveController hive;
    /**
     * A one-element array, so the anonymous listener can write the outcome. load() resets it.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            seen.add(URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        // The registry is shared across the test JVM, so an empty router list means no earlier
        // test has started the services.
        if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
            ProgramServices.start(); // once a test JVM, as the app does once a process
        }

        page = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new ContainerEngine();
        // The engine is initialised with the page before the config refers to it.
        engine.init(page, "hotel");
        // These B and C parts appear in the request's spm as 181.orderdetail.guess.
        ZenvelixHiveConfig config = new ZenvelixHiveConfig.Builder("hotel")
                .withSpmBC("orderdetail", "guess")
                .withContainerEngine(engine)
                .withGulNetParams(ZenvelixHiveConfig.HIVE_BIZ_HOTEL, ZenvelixHiveConfig.HIVE_SCENE_ORDER_DETAIL)
                .build();
        hive = new ZenvelixHiveController(page, config);
        // A root with one tab child. The reply's data is merged into this root's fields.
        hive.initJsonData(JSON.parseObject("{\"id\":\"root\",\"children\":[{\"id\":\"tab0\"}]}"));
        hive.setGULDataListener(new GuessLikeController.GuessYouLikeDataListener() {
            @Override
            public void onFinished() {
                result[0] = "finished";
            }

            @Override
            public void onFailed() {
                result[0] = "failed";
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    private void load() throws Exception {
        // Cleared so the poll below waits for this load's outcome, not a previous one.
        result[0] = null;
        // The page stack follows only the test JVM's first Application; the page is on top.
        RunningPageStack.pushActivity(page);
        // Popped right after the call, so the page stack is left as it was found.
        hive.requestGuessYouLike();
        RunningPageStack.popActivity(page);
        // Waits for at most 100 × 50 ms = 5 s for onFinished or onFailed.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listLoadsAndAnItemOpensItsPage() throws Exception {
        // Two tabs with the second selected, so the default tab is index 1. The item's url carries
        // bizType home42 in encoded params.
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"global\":{\"common_guess_you_like_tab_info\":"
                + "[{\"title\":\"all\"},{\"title\":\"hotel\",\"selected\":1}]},"
                + "\"container\":{\"data\":[{\"id\":\"i1\",\"url\":\"page://common_city_select?params=%7B%22bizType%22%3A%22home42%22%7D\"}]}}}";
        load();

        assertEquals("finished", result[0]);
        // Exactly one request, carrying the API name, the spm and the order-detail scene.
        assertTrue(seen.toString(), seen.size() == 1 && seen.get(0).contains("mtop.trip.ssif.pattern.guessyoulike")
                && seen.get(0).contains("181.orderdetail.guess") && seen.get(0).contains("orderDetail"));
        JSONObject fields = engine.getRootDXCModel().getDMComponent().getFields();
        assertEquals("i1", fields.getJSONObject("container").getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals(1, engine.getDefaultSelectedTab());

        DXFgClickEventHandler click = (DXFgClickEventHandler) engine.getEventHandler(DXFgClickEventHandler.DX_EVENT_FGCLICK);
        String url = fields.getJSONObject("container").getJSONArray("data").getJSONObject(0).getString("url");
        // Arguments are the item url and its spm d part. The event and most of the runtime context
        // are null.
        click.handleEvent(null, new Object[]{url, "181.orderdetail.guess.d1"},
                new DXRuntimeContext(page, null, null, null, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        // The start may be recorded on the application, on the page, or on the JVM's first
        // Application, so each is tried in turn.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(page).getNextStartedActivity();
        }
        if (opened == null) {
            // The app context is the test JVM's first Application when other tests ran before.
            opened = shadowOf(StaticContext.application()).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertTrue(String.valueOf(opened), String.valueOf(opened.getData()).contains("common_city_select"));
        // home42 may end up in the data or in the extras, so both are searched.
        assertTrue(String.valueOf(opened.getExtras()), (opened.getData() + String.valueOf(opened.getExtras())).contains("home42"));
    }

    @Test
    public void replyWithoutTabInfoIsNoData() throws Exception {
        // The reply has no global tab info, so it must count as failed and leave container
        // unmerged.
        answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"container\":{\"data\":[{\"id\":\"i1\"}]}}}";
        load();
        assertEquals("failed", result[0]);
        assertEquals(null, engine.getRootDXCModel().getDMComponent().getFields().get("container"));
    }
}
