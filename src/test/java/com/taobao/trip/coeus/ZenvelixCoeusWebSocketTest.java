package com.taobao.trip.coeus;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixCoeusWebSocketTest {

    /** A page reported while the session could not connect reaches the debugger once it connects. */
    @Test
    public void aPageReportedBeforeTheConnectionReachesTheDebugger() throws Exception {
        final List<String> received = new CopyOnWriteArrayList<>();
        final CountDownLatch started = new CountDownLatch(1);
        WebSocketServer debugger = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            public void onMessage(WebSocket conn, String message) { received.add(message); }
            public void onError(WebSocket conn, Exception ex) { }
            public void onStart() { started.countDown(); }
        };
        debugger.start();
        started.await(5, TimeUnit.SECONDS);
        ZenvelixCoeus coeus = ZenvelixCoeus.getInstance();
        try {
            JSONObject unreachable = new JSONObject();
            unreachable.put("url", "ws://127.0.0.1:1");
            coeus.open(RuntimeEnvironment.getApplication(), null, unreachable);
            JSONObject page = new JSONObject();
            page.put("url", "https://m.example.com/trip.html");
            page.put("title", "Trip");
            coeus.updateAccessPageMessage(page);

            JSONObject reachable = new JSONObject();
            reachable.put("url", "ws://127.0.0.1:" + debugger.getPort());
            coeus.open(RuntimeEnvironment.getApplication(), null, reachable);
            boolean seen = false;
            for (int i = 0; i < 250 && !seen; i++) {
                Thread.sleep(20);
                for (String message : received) {
                    seen |= message.contains("trip.html");
                }
            }
            assertTrue(seen);
        } finally {
            coeus.close();
            debugger.stop();
        }
    }
}
