package mivevan.android.jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import mivevan.android.jsbridge.PageBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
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
}
