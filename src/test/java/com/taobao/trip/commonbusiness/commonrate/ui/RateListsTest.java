package com.taobao.trip.commonbusiness.commonrate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
 * zenvelix://hotel_rate_list and zenvelix://trip_comment_list open the hotel and the
 * point-of-interest rating lists, each of which asks the gateway (a local server here) for page 1
 * of the item's ratings and shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RateListsTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private String itemStatistic = "";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            requests.add(URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            StringBuilder rates = new StringBuilder();
            for (int i = 1; i <= 10; i++) {
                rates.append(i > 1 ? "," : "").append("{\"rateId\":\"").append(i).append("\",\"content\":\"")
                        .append(i == 1 ? "clean room" : "good view").append("\",\"userNick\":\"u").append(i)
                        .append(i == 1 ? "\",\"mediaInfo\":\"[{\\\"url\\\":\\\"http://127.0.0.1:1/p1.jpg\\\"}]\"}" : "\"}");
            }
            byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{" + itemStatistic + "\"totalNum\":20,\"hasNextPage\":1,\"mixRates\":["
                    + rates + "]}}").getBytes(StandardCharsets.UTF_8);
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
    public void hotelRatingListOpensFromItsUrlAndShowsThePage() throws Exception {
        opensFromItsUrlAndShowsThePage("zenvelix://hotel_rate_list", HotelRateListActivity.class);
    }

    @Test
    public void poiRatingListOpensFromItsUrlAndShowsThePage() throws Exception {
        opensFromItsUrlAndShowsThePage("zenvelix://trip_comment_list", PoiRateListActivity.class);
    }

    @Test
    public void olderScoreDetailShowsEachSubScoreWithItsValue() throws Exception {
        itemStatistic = "\"itemStatistic\":{\"totalScore\":9.2,\"scoreDetail\":\"[{\\\"dimensionName\\\":\\\"Cleanliness\\\",\\\"score\\\":9.0},"
                + "{\\\"dimensionName\\\":\\\"Service\\\",\\\"score\\\":8.0}]\"},";
        // a query of its own: the router drops the same url opened again within a second
        BaseCommonRateFragment fragment = open("zenvelix://hotel_rate_list?from=score", HotelRateListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        for (String shown : new String[]{"Cleanliness", "4.5", "Service", "4.0"}) {
            assertNotNull(shown, findText(fragment.mContentList, shown));
        }
        assertFalse(fragment.mContentList.findViewById(R.id.layout_sub_rate_container_3).isShown());
    }

    private void opensFromItsUrlAndShowsThePage(String url, Class<? extends Activity> screen) throws Exception {
        BaseCommonRateFragment fragment = open(url, screen);
        assertTrue(requests.get(0), requests.get(0).contains("mtop.trip.rate.getmixratelist"));
        assertTrue(requests.get(0), requests.get(0).contains("\"itemId\":\"100\""));
        assertTrue(fragment.mContentList.getAdapter().getItemCount() >= 2);

        // the rows are drawn under the bar: the list has room and shows the first review with its photo
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.mContentList.getHeight() > 0);
        assertNotNull(findText(fragment.mContentList, "clean room"));
        View photo = fragment.mContentList.findViewById(R.id.fiv_each_picture);
        assertTrue(photo != null && photo.isShown() && photo.getHeight() > 0);

        // scrolling down the shown reviews asks for the next page
        fragment.mContentList.scrollBy(0, 200);
        for (int i = 0; i < 500 && requests.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(requests.toString(), requests.size() >= 2 && requests.get(1).matches("(?s).*\"pageNo\":\"?2\\b.*"));
    }

    private BaseCommonRateFragment open(String url, Class<? extends Activity> screen) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("itemId", "100");
        args.putString("bizType", "2");
        assertTrue(UniApi.getNavigator().openPage(from, url, args));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());

        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(screen, started).setup().visible().get();
        BaseCommonRateFragment fragment = (BaseCommonRateFragment) page.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < 500 && (fragment.mContentList == null || fragment.mContentList.getAdapter() == null
                || fragment.mContentList.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0 && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
