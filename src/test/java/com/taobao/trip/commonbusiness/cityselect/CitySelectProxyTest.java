package com.taobao.trip.commonbusiness.cityselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.ui.ZenvelixCitySelectActivity;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.LocalGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CitySelectProxyTest {
    private HttpServer server;
    private volatile String sections = "{\"type\":\"list\",\"title\":\"热门\","
            + "\"data\":[{\"title\":\"杭州\",\"code\":\"330100\"},{\"title\":\"成都\",\"code\":\"510100\"}]}";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/mtop.trip.common.citylist.get/", exchange -> {
            byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":[" + sections + "]}}")
                    .getBytes(StandardCharsets.UTF_8);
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

    private static CityEntryData city(String title, String code) {
        CityEntryData data = new CityEntryData();
        data.setTitle(title);
        data.setCode(code);
        return data;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    @Test
    public void pageShowsTheServerListAndReturnsThePickedCity() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://common_city_select?bizType=home"));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ZenvelixCitySelectActivity.class.getName(), info.activityInfo.name);
        CSHistoryManager.getInstance("home").cleanHistory();

        ActivityController<ZenvelixCitySelectActivity> controller =
                Robolectric.buildActivity(ZenvelixCitySelectActivity.class, intent).setup();
        Activity activity = controller.get();
        View row = waitForText(activity, android.R.id.content, "成都");
        assertNotNull("the list row from the server is shown", row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("成都", shadow.getResultIntent().getStringExtra("station_name"));
        assertTrue(activity.isFinishing());
        assertEquals("成都", CSHistoryManager.getInstance("home").getHistoryList().get(0).getTitle());
    }

    @Test
    public void gridCityWithADecimalTagSizeIsShown() throws Exception {
        sections = "{\"type\":\"grid\",\"title\":\"热门\",\"data\":[{\"title\":\"杭州\",\"code\":\"330100\","
                + "\"propertys\":{\"text\":\"热门\",\"textSize\":\"9.5\"}}]}";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://common_city_select?bizType=home"));
        Activity activity = Robolectric.buildActivity(ZenvelixCitySelectActivity.class, intent).setup().get();

        assertNotNull("the grid city with its tag is shown", waitForText(activity, android.R.id.content, "杭州"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.commbiz_cs_grid_item_left_tag).getVisibility());
    }

    @Test
    public void listCityWithAShortTagColourIsShown() throws Exception {
        sections = "{\"type\":\"list\",\"title\":\"热门\",\"data\":[{\"title\":\"杭州\",\"code\":\"330100\","
                + "\"rightTag\":{\"text\":\"特价\",\"backGroundColor\":\"#F60\",\"textColor\":\"#FFF\"}}]}";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://common_city_select?bizType=home"));
        Activity activity = Robolectric.buildActivity(ZenvelixCitySelectActivity.class, intent).setup().get();

        assertNotNull("the list city with its tag is shown", waitForText(activity, android.R.id.content, "特价"));
    }

    /** Lays the page out until the view with the id shows the text (up to 5 s). */
    private static View waitForText(Activity activity, int id, String text) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            activity.getWindow().getDecorView().measure(0, 0);
            activity.getWindow().getDecorView().layout(0, 0, 1080, 1920);
            found = findText(activity.findViewById(id), text);
        }
        return found;
    }

    /**
     * The hotel page's search box asks the gateway for suggestions with each key typed (none for an
     * empty key), shows them, and a picked suggestion is the page's result.
     */
    @Test
    public void hotelSearchAsksForEachKeyAndReturnsThePickedSuggestion() throws Exception {
        LocalGateway gateway = new LocalGateway();
        try {
            String icon = System.getProperty("mtop.baseUrl") + "/icon.png";
            gateway.data.put("\"keyWord\":\"hang\"", "{\"result\":[{\"suggestName\":\"杭州\",\"displayName\":\"杭州\",\"cityCode\":330100,\"iconType\":\"" + icon + "\"}]}");
            gateway.data.put("\"keyWord\":\"xia\"", "{\"result\":[{\"suggestName\":\"厦门\",\"displayName\":\"厦门\",\"cityCode\":350200,\"iconType\":\"" + icon + "\"}]}");
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle args = new Bundle();
            args.putString("bizType", "hotel");
            UniApi.getNavigator().openPageForResult(from, "common_city_select", args, Anim.none, 1);
            Activity page = Robolectric.buildActivity(ZenvelixCitySelectActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            page.findViewById(R.id.commbiz_city_select_search_entry).performClick();
            TextView input = ((ZenvelixSearchBar) page.findViewById(R.id.commbiz_city_select_suggest_search_bar)).getInputEditText();

            input.setText("hang");
            assertNotNull("the suggestion for the first key is shown", waitForText(page, R.id.commbiz_city_select_suggest_list, "杭州"));
            input.setText("");
            input.setText("xia");
            View row = waitForText(page, R.id.commbiz_city_select_suggest_list, "厦门");
            assertNotNull("the suggestion for the second key is shown", row);
            List<String> asked = new ArrayList<>();
            for (String request : gateway.requests) {
                if (request.contains("mtop.trip.hotel.city.new.suggest")) {
                    asked.add(request);
                }
            }
            assertEquals("one request a key, none for the empty one", 2, asked.size());
            assertTrue(asked.get(0).contains("\"keyWord\":\"hang\"") && asked.get(1).contains("\"keyWord\":\"xia\""));

            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            assertEquals("厦门", shadowOf(page).getResultIntent().getStringExtra("city_name"));
            assertTrue(page.isFinishing());
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void historyPutsNewestFirstDropsRepeatsAndCleans() {
        CSHistoryManager history = CSHistoryManager.getInstance("test_history");
        history.cleanHistory();
        history.addHistoryItem(city("北京", "110100"));
        history.addHistoryItem(city("上海", "310100"));
        history.addHistoryItem(city("北京", "110100"));
        history.addHistoryItem(city("", "000000"));

        List<CityEntryData> list = history.getHistoryList();
        assertEquals(2, list.size());
        assertEquals("北京", list.get(0).getTitle());
        assertEquals("上海", list.get(1).getTitle());

        history.cleanHistory();
        assertTrue(history.getHistoryList().isEmpty());
    }

    @Test
    public void unknownBizTypeGivesNoProxy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(null, CSProxyFactory.getProxy(activity, "no_such_biz"));
    }
}
