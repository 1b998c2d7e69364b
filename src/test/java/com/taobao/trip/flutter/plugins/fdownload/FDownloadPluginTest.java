package com.taobao.trip.flutter.plugins.fdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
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
 * The engine's "fdownload" channel (FDownloadPlugin, found through the plugin loader) answers a
 * download call with the bytes the URL serves, and a failed response with the network error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FDownloadPluginTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "font-bytes".getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/a.ttf");
            // Only /a.ttf gets a body. Other paths get 404 with length -1, which means no response
            // body; closing the stream ends the exchange.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The answer arrives asynchronously. This polls up to 250 times 20 ms (about 5 s), idling the
     * main looper, then throws IndexOutOfBoundsException if nothing came.
     */
    private Object download(FlutterEngine engine, String url) throws InterruptedException {
        final List<Object> answers = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartSide(), "fdownload").invokeMethod("download",
                Collections.singletonMap("url", url), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        // Errors are recorded as code and message joined by one space, the form
                        // the test compares against.
                        answers.add(code + " " + message);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(0);
    }

    @Test
    public void downloadAnswersTheBytesOrTheNetworkError() throws Exception {
        // This is a plain engine, not FlutterBoost's, so the "fdownload" handler comes from the
        // plugin loader alone.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Object bytes = download(engine, base + "/a.ttf");
        assertArrayEquals("font-bytes".getBytes(StandardCharsets.UTF_8), (byte[]) bytes);
        // The 404 comes back through error(), not success().
        assertEquals("-12 网络错误", download(engine, base + "/missing.ttf"));
    }
}
