package com.taobao.trip.commonbusiness.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * "alimama_service"/"app_b2c_trace" (manifest meta-data): the channel's rebate info is asked for,
 * a rebate the server wants reported is reported with its pid, and within ten days the same
 * channel is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppB2cTraceActorTest {
    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            String call = exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(call);
            String data = call.contains("getCpsInfo") ? "{\"enable\":true,\"shouldReport\":true,\"pid\":\"mm_77\"}" : "\"success\"";
            byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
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
    public void rebateIsReportedOnceInTenDays() throws Exception {
        FusionBus bus = FusionBus.getInstance(StaticContext.context());
        bus.sendMessage(new FusionMessage("alimama_service", "app_b2c_trace"));
        waitFor(2, 100);
        assertTrue(seen.toString(), seen.get(0).contains("mtop.trip.cps.getCpsInfo")
                && seen.get(1).contains("mtop.wdcmunion.appB2cTrace") && seen.get(1).contains("mm_77"));

        bus.sendMessage(new FusionMessage("alimama_service", "app_b2c_trace"));
        waitFor(3, 60);
        assertEquals(seen.toString(), 2, seen.size());
    }

    private void waitFor(int calls, int tries) throws InterruptedException {
        for (int i = 0; i < tries && seen.size() < calls; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
