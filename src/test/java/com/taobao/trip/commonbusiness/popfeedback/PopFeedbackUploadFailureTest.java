package com.taobao.trip.commonbusiness.popfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.taobao.login4android.Login;
import com.taobao.trip.common.app.TripBaseActivity;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The floating feedback entry when the upload server (a local one here) fails: the feedback page
 * still opens with the page's address, without a picture. A class of its own, as the entry's
 * state lasts the process (see PopFeedbackTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopFeedbackUploadFailureTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            if (exchange.getRequestURI().getPath().startsWith("/upload/")) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            byte[] body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":\"true\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        UniApi.getLogin();
        Login.signIn("traveller", false);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void aFailedScreenshotUploadStillOpensTheFeedbackPage() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://commbiz_member_confirm_success"))
                .putExtra("page_url", "https://m.example.com/trip.html");
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        TripBaseActivity page = Robolectric.buildActivity(TripBaseActivity.class, intent).setup().visible().get();
        PopFeedBackView entry = null;
        for (int i = 0; i < 250 && entry == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            entry = find(page.getWindow().getDecorView());
        }
        assertNotNull("no feedback entry; requests " + requests, entry);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        entry.performClick();
        Thread.sleep(1500);
        Intent opened = null;
        for (int i = 0; i < 250 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(page).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the feedback page did not open; requests " + requests, opened);
        assertEquals("https://m.example.com/trip.html", opened.getStringExtra("feedback_url"));
        assertNull(opened.getStringExtra("imgUrl"));
    }

    private static PopFeedBackView find(View view) {
        if (view instanceof PopFeedBackView) {
            return (PopFeedBackView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PopFeedBackView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
