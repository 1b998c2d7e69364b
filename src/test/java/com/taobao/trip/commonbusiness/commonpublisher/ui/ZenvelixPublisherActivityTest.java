package com.taobao.trip.commonbusiness.commonpublisher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.taobao.btrip.R;
import com.taobao.login4android.Login;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * zenvelix://common_publish (with its page arguments) opens the post editor, which builds its form from the config that
 * the gateway (a local server here) answers; a note's text is checked by the server before the
 * post is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvelixPublisherActivityTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            String req = URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            requests.add(req);
            String data = req.contains("content.check") ? "{\"result\":true}"
                    : req.contains("fc-render") ? "{\"success\":true,\"result\":{\"title\":\"写游记\",\"components\":["
                    + "{\"type\":\"text\",\"key\":\"content\",\"placeholder\":\"说点什么\",\"max\":\"500\"}]}}"
                    : "{\"success\":true}";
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
        UniApi.getLogin(); // the app's login service, which sets up the sign-in SDK
        Login.signIn("traveller", false);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    private void waitFor(int requestCount) throws InterruptedException {
        for (int i = 0; i < 100 && requests.size() < requestCount; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noteFormComesFromTheConfigAndItsTextIsCheckedBeforePosting() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("type", "note");
        args.putString("bizType", "note");
        assertTrue(UniApi.getNavigator().openPage(from, "zenvelix://common_publish", args));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ZenvelixPublisherActivity.class.getName(), started.getComponent().getClassName());

        ZenvelixPublisherActivity page = Robolectric.buildActivity(ZenvelixPublisherActivity.class, started).setup().get();
        waitFor(1);
        assertTrue(requests.get(0), requests.get(0).contains("fc-render")
                && requests.get(0).contains("\\\"bizType\\\":\\\"note\\\""));

        EditText text = page.findViewById(R.id.et_edit_box);
        text.setText("西湖边走了一圈");
        page.findViewById(R.id.ll_publish_container).performClick();
        waitFor(2);
        assertTrue(requests.get(1), requests.get(1).contains("mtop.trip.community.content.check"));
        assertTrue(requests.get(1), requests.get(1).contains("西湖边走了一圈"));
        waitFor(3);
        assertTrue(requests.get(2), requests.get(2).contains("西湖边走了一圈"));
    }
}
