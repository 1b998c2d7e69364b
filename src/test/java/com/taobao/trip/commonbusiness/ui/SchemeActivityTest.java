package com.taobao.trip.commonbusiness.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

/**
 * A smart-banner link opened while the app runs in one task reopens the app and hands the CPS
 * click to the "alimama_service" fusion service (manifest meta-data), whose actor reports it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SchemeActivityTest {
    private HttpServer server;
    /**
     * Holds each gateway request as "URI body". A copy-on-write list is used because the server
     * thread adds to it while the test thread reads.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port. The real port is read back for mtop.baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            seen.add(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The smallest gateway success: a SUCCESS ret and empty data.
            byte[] body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Sends gateway requests to this server. It is cleared in tearDown so no later test
        // inherits it.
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
    public void cpsClickFromLinkIsReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // One running task whose top and base are this app: the app looks already open in one
        // task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "x.Top");
        task.baseActivity = task.topActivity;
        task.numRunning = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        // params is JSON, URL-encoded into the query. Its "e" value, click123, is the click id
        // that must reach the server.
        String params = URLEncoder.encode("{\"e\":\"click123\",\"type\":\"2\"}", "UTF-8");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://open?params=" + params));
        Robolectric.buildActivity(SchemeActivity.class, intent).create();

        // The report goes out on another thread. This polls up to 100 times, 50 ms apart (5 s).
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test needs exactly one request, to the CPS click API, carrying the click id.
        assertTrue(seen.toString(), seen.size() == 1
                && seen.get(0).contains("mtop.wdcmunion.sendB2cCpsClickLog")
                && seen.get(0).contains("click123"));
    }
}
