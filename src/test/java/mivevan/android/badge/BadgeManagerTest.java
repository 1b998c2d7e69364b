package mivevan.android.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The BadgeManager that GetIt hands out asks the gateway (a local server here) for the nodes, and
 * tells a "prefix*" listener the sum of the nodes under it; marking a node read zeroes it at once
 * and tells the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BadgeManagerTest {
    private HttpServer server;
    /**
     * Copy-on-write list, because the server thread appends while the test thread reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/gw/" prefix catches every gateway path.
        server.createContext("/gw/", exchange -> {
            // URI and body are URL-decoded into one line, so node ids can be matched as plain
            // text.
            requests.add(URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            // Titlebar_msg 2 (style 0) and Titlebar_coupon 1 (style 1) match "Titlebar_*";
            // Message_all 5 does not.
            byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"nodes\":["
                    + "{\"nodeId\":\"Titlebar_msg\",\"count\":2,\"style\":0},"
                    + "{\"nodeId\":\"Titlebar_coupon\",\"count\":1,\"style\":1},"
                    + "{\"nodeId\":\"Message_all\",\"count\":5,\"style\":0}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set before the services start; cleared in tearDown.
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void queriedNodesReachThePrefixListenerAndMarkingZeroesThem() throws InterruptedException {
        final List<NodeItem> seen = new CopyOnWriteArrayList<>();
        BadgeManager badge = BadgeManager.getInstance();
        badge.registerListener("Titlebar_*", new BadgeListener() {
            @Override
            public void badgeChanged(String key, NodeItem node) {
                seen.add(node);
            }
        });
        badge.queryNode("Titlebar_*");
        // The query reply arrives off the main thread. Wait up to 100 × 20 ms ≈ 2 s, idling the
        // looper.
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 2 + 1 = 3; Message_all is outside the prefix. With the style-0 node present, the sum
        // shows as a number.
        assertEquals(3, seen.get(0).getCount());
        assertEquals(NodeItem.STYLE_NUMBER, seen.get(0).getStyle());

        // Marking zeroes the node locally at once; the server is told separately.
        badge.markNode("Titlebar_msg");
        shadowOf(Looper.getMainLooper()).idle();
        // 3 − 2 = 1; only the coupon node (style 1) is left, so it shows as a point.
        assertEquals(1, seen.get(1).getCount());
        assertEquals(NodeItem.STYLE_POINT, seen.get(1).getStyle());
        // Request 0 was the query; wait up to about 2 s for the mark request to arrive as request
        // 1.
        for (int i = 0; i < 100 && requests.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertTrue(requests.get(1).contains("Titlebar_msg"));
    }
}
