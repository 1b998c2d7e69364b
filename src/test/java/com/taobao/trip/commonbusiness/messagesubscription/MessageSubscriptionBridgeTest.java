package com.taobao.trip.commonbusiness.messagesubscription;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import mivevan.android.jsbridge.PageBridge;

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
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * cancel_message_subscription and cancel_component_subscription, called by name through the
 * bridge: the cancellation goes to the gateway (a local server here); once it is taken back the
 * subscription's calendar reminder is removed, and a refusal reaches the page as an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageSubscriptionBridgeTest {
    /**
     * Static because Robolectric creates the provider itself, so the test reaches its records only
     * through this list; it is cleared in setUp.
     */
    static final List<String[]> deleted = new CopyOnWriteArrayList<>();

    /** The device calendar: records what is deleted from it. */
    public static class Calendar extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Records the selection and its arguments joined by commas, and reports one row deleted.
         */
        @Override public int delete(Uri uri, String s, String[] a) {
            deleted.add(new String[]{s, String.join(",", a)});
            return 1;
        }
    }

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String ret = "SUCCESS::ok";

    @Before
    public void setUp() throws Exception {
        deleted.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            // The URI and the body are decoded together, so JSON parameters are found by contains
            // wherever they were sent.
            requests.add(URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            // The ret code is taken from the field at the moment of each request; data.result is
            // always true.
            byte[] body = ("{\"ret\":[\"" + ret + "\"],\"data\":{\"result\":true}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        // Grants calendar write access so the reminder removal can reach the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // Registers the recorder under the calendar authority, so deletions aimed at the device
        // calendar land in deleted.
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void cancelledMessageSubscriptionTurnsThePushOffAndRemovesItsReminder() throws Exception {
        // r[0] holds the result and r[1] the error; exactly one of them is expected to be set.
        String[] r = new PageBridge().call("cancel_message_subscription", "{\"biz_type_id\":12,"
                + "\"calendar_event_title\":\"Flight MU5101\",\"calendar_event_start_date\":\"20240501093000\","
                + "\"calendar_event_end_date\":\"20240501113000\"}");
        assertNull(r[1]);
        assertTrue(r[0], r[0].contains("\"result\":true"));
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("mtop.trip.trippc.updateUserMessageswitch"));
        // A numeric biz_type_id of 12 must reach the gateway as the string "12".
        assertTrue(requests.get(0), requests.get(0).contains("\"bizTypeId\":\"12\""));
        // The expected bounds are the yyyyMMddHHmmss values parsed in the default time zone, as
        // epoch milliseconds.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        assertEquals(1, deleted.size());
        assertArrayEquals(new String[]{"title=? AND dtstart=? AND dtend=?", "Flight MU5101,"
                + f.parse("20240501093000").getTime() + "," + f.parse("20240501113000").getTime()}, deleted.get(0));
    }

    @Test
    public void refusedComponentCancellationReachesThePageAndKeepsTheReminder() throws Exception {
        // Any ret other than SUCCESS counts as a refusal.
        ret = "FAIL_BIZ_NOT_SUBSCRIBED::not subscribed";
        String[] r = new PageBridge().call("cancel_component_subscription", "{\"types\":\"price\","
                + "\"subscription_id\":77,\"child_code\":\"c1\",\"calendar_event_title\":\"Sale\"}");
        assertNull(r[0]);
        assertNotNull(r[1]);
        assertTrue(requests.get(0), requests.get(0).contains("mtop.zenvelix.trippc.subscribe.component.unsubscribe"));
        assertTrue(requests.get(0), requests.get(0).contains("\"subscriptionId\":\"77\""));
        // A calendar_event_title was given, yet nothing is deleted once the gateway refuses.
        assertTrue(deleted.isEmpty());
    }
}
