package mivevan.android.jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.ut.mini.UTAnalytics;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionService;
import mivevan.android.jsbridge.PageBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * goto opens the named page with the page's data; mtop sends the page's request to the gateway (a
 * local server here) and answers the gateway's data and ret.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GotoAndMtopPluginsTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String ret = "SUCCESS::ok";
    private PageBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            requests.add(URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] body = ("{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\",\"ret\":[\"" + ret
                    + "\"],\"data\":{\"city\":\"杭州\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/page.txt", exchange -> {
            byte[] body = ("page of " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        bridge = new PageBridge();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void gotoOpensTheNamedPageWithTheData() {
        bridge.start("goto", "{\"page_name\":\"scan\",\"data\":{\"from\":\"h5\"}}");
        Intent opened = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals("com.taobao.trip.scancode.ui.ScanHomeActivity", opened.getComponent().getClassName());
        assertEquals("h5", opened.getStringExtra("from"));
    }

    @Test
    public void mtopAnswersTheGatewaysDataOrItsError() throws Exception {
        String mtop = "{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\",\"data\":{\"city\":\"hz\"}}";
        String[] r = bridge.call("mtop", mtop);
        assertNull(r[1], r[1]);
        assertEquals("杭州", JSON.parseObject(r[0]).getJSONObject("data").getString("city"));
        assertTrue(requests.get(0), requests.get(0).contains("mtop.trip.test.echo") && requests.get(0).contains("hz"));

        // A business refusal reaches the page with the gateway's answer, whose ret it reads.
        ret = "FAIL_BIZ_NO_CITY::城市不存在";
        r = bridge.call("mtop", mtop);
        assertEquals("FAIL_BIZ_NO_CITY::城市不存在", JSON.parseObject(r[0]).getJSONArray("ret").getString(0));
    }

    /** call_service sends a native://biz/mtop_* url's request to the gateway as mtop does. */
    @Test
    public void callServiceSendsTheUrlsMtopRequest() throws Exception {
        String params = "{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\",\"data\":{\"city\":\"sh\"}}";
        String[] r = bridge.call("call_service", "{\"url\":\"native://biz/mtop_normal_sign?params="
                + java.net.URLEncoder.encode(params, "UTF-8") + "\"}");
        assertNull(r[1], r[1]);
        assertEquals("杭州", JSON.parseObject(r[0]).getJSONObject("data").getString("city"));
        assertTrue(requests.get(0), requests.get(0).contains("mtop.trip.test.echo") && requests.get(0).contains("sh"));
    }

    /** call_service's download_apk opens the installer on the file only when asked, through the app's file provider. */
    @Test
    public void callServiceDownloadApkInstallsOnlyWhenAsked() throws Exception {
        FusionBus.getInstance(bridge.page).getServiceManager().putService("testdl", new FusionService() {
            @Override
            public boolean processFusionMessage(FusionMessage msg) {
                msg.setResponseData("done");
                return true;
            }
        });
        String apk = new File(bridge.page.getFilesDir(), "app.apk").getPath();
        String url = "native://testdl/download_apk?params=";
        assertEquals("done", bridge.call("call_service", "{\"url\":\"" + url
                + java.net.URLEncoder.encode("{\"apk_path\":\"" + apk + "\"}", "UTF-8") + "\"}")[0]);
        assertNull(shadowOf(bridge.page).getNextStartedActivity());
        assertEquals("done", bridge.call("call_service", "{\"url\":\"" + url
                + java.net.URLEncoder.encode("{\"apk_path\":\"" + apk + "\",\"is_auto_install\":true}", "UTF-8") + "\"}")[0]);
        Intent install = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.taobao.trip.fileprovider", install.getData().getAuthority());
    }

    /** request fetches a page's text; another status is refused, and a url is required. */
    @Test
    public void requestAnswersThePagesText() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.txt";
        assertEquals("page of GET", JSON.parseObject(bridge.call("request", "{\"url\":\"" + url + "\"}")[0]).getString("result"));
        assertEquals("-2", JSON.parseObject(bridge.call("request",
                "{\"url\":\"" + url + "\",\"method\":\"post\",\"data\":\"a=1\"}")[1]).getString("errorCode"));
        assertEquals("-3", JSON.parseObject(bridge.call("request", "{}")[1]).getString("errorCode"));
    }

    /** With the gateway unreachable there is no response (no headers): the page still hears the error. */
    @Test
    public void mtopWithNoAnswerReportsTheFailure() throws Exception {
        server.stop(0);
        String[] r = bridge.call("mtop", "{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\"}");
        assertNull(r[0], r[0]);
        assertTrue(String.valueOf(r[1]), r[1] != null && JSON.parseObject(r[1]).containsKey("errorCode"));
    }

    /** mtop_stream answers at once, then fires each chunk and the end as events named after the request id. */
    @Test
    public void mtopStreamFiresTheChunksAndTheEnd() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        bridge.onEvent((name, data) -> events.add(name + " " + data));
        assertEquals("-1", JSON.parseObject(bridge.call("mtop_stream", "{\"id\":\"7\",\"request\":{\"v\":\"1.0\"}}")[1]).getString("errorCode"));
        assertNull(bridge.call("mtop_stream", "{\"id\":\"7\",\"request\":{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\"}}")[1]);
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(events.toString(), 2, events.size());
        JSONObject chunk = JSON.parseObject(events.get(0).substring("mtop_stream7 ".length()));
        assertEquals("onReceive", chunk.getString("eventType"));
        assertEquals("杭州", chunk.getJSONObject("data").getString("city"));
        JSONObject end = JSON.parseObject(events.get(1).substring("mtop_stream7 ".length()));
        assertEquals("onFinish", end.getString("eventType"));
        assertEquals(1, end.getIntValue("receivedCounts"));

        server.stop(0);
        events.clear();
        bridge.call("mtop_stream", "{\"id\":\"8\",\"request\":{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\"}}");
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("onError", JSON.parseObject(events.get(0).substring("mtop_stream8 ".length())).getString("eventType"));
    }

    /** open_wangwang asks the router for the seller's chat, or the chat list without a seller; live_broadcast_play for the live player. */
    @Test
    public void chatAndLiveAskTheRouterForTheirPages() throws Exception {
        assertNull(bridge.call("open_wangwang", "{\"seller_name\":\"s1\",\"order_id\":\"o1\"}")[1]);
        assertTrue(askedFor("wangxinchat"));
        assertNull(bridge.call("open_wangwang", "{}")[1]);
        assertTrue(askedFor("wangxinchatlist"));
        assertNull(bridge.call("live_broadcast_play", "{\"userId\":\"u\",\"id\":\"9\",\"livetype\":\"1\"}")[1]);
        assertTrue(askedFor("live_player"));
    }

    /** True if the page opened the named page, or the router reported that no screen has it. */
    private boolean askedFor(String page) {
        Intent opened = shadowOf(bridge.page).getNextStartedActivity();
        if (opened != null) {
            return opened.getData() != null && page.equals(opened.getData().getHost());
        }
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().getHits()) {
            if ("page_not_found".equals(hit.get("code")) && ("page://" + page).equals(hit.get("errorMsg"))) {
                return true;
            }
        }
        return false;
    }
}
