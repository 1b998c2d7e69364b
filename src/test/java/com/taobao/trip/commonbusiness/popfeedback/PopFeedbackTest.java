package com.taobao.trip.commonbusiness.popfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The floating feedback entry: a signed-in user whom the gateway (a local one here) names as a
 * tester gets it on every page that resumes (ActivityLifecycleAgent); a tap takes a screenshot,
 * uploads it and opens the feedback page with the page's address and the picture; a page that
 * pauses loses the entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopFeedbackTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = serve(requests, false);
    }

    /**
     * Starts the local gateway (its upload path answers a picture's address, or 500 when
     * uploadFails), the app's services and a signed-in user.
     */
    static HttpServer serve(List<String> requests, boolean uploadFails) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            boolean upload = exchange.getRequestURI().getPath().startsWith("/upload/");
            if (upload && uploadFails) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            String answer = upload
                    ? "{\"url\":\"https://img.test/shot.png\"}"
                    : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":\"true\"}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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
        return server;
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void testerGetsTheEntryItsTapSendsThePageWithItsScreenshotAndLeavingRemovesIt() throws Exception {
        ActivityController<TripBaseActivity> controller = Robolectric.buildActivity(TripBaseActivity.class, pageIntent()).setup().visible();
        TripBaseActivity page = controller.get();
        PopFeedBackView entry = awaitEntry(page, requests);
        assertTrue(requests.toString(), requests.toString().contains("checkInWhitelist"));

        Intent opened = tapAndAwaitFeedbackPage(page, entry, requests);
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").contains("h5-suggest-feedback"));
        assertEquals("https://m.example.com/trip.html", opened.getStringExtra("feedback_url"));
        assertEquals("https://img.test/shot.png", opened.getStringExtra("imgUrl"));

        // leaving the page takes the entry away
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(page.getWindow().getDecorView()));
    }

    static Intent pageIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://commbiz_member_confirm_success"))
                .putExtra("page_url", "https://m.example.com/trip.html");
        intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    static PopFeedBackView awaitEntry(TripBaseActivity page, List<String> requests) throws InterruptedException {
        PopFeedBackView entry = null;
        for (int i = 0; i < 250 && entry == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            entry = find(page.getWindow().getDecorView());
        }
        assertNotNull("no feedback entry; requests " + requests, entry);
        return entry;
    }

    /** Taps the entry and waits for the page it opens. */
    static Intent tapAndAwaitFeedbackPage(TripBaseActivity page, PopFeedBackView entry, List<String> requests)
            throws InterruptedException {
        // a device whose storage is mounted (the screenshot is saved before it is uploaded)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        entry.performClick();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the screenshot is taken off the main thread (Robolectric draws the window there), so the
        // main thread waits before it runs the answers
        Thread.sleep(1500);
        Intent opened = null;
        for (int i = 0; i < 250 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(page).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the feedback page did not open; requests " + requests, opened);
        return opened;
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
