package mivevan.android.jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.io.File;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The common page bridge methods, called by name through the bridge that InitGetitTask fills, as a
 * web page calls them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonPluginsTest {
    private PageBridge bridge;

    @Before
    public void setUp() {
        bridge = new PageBridge();
    }

    /**
     * Asserts that the success slot is empty and returns the error code as a string.
     */
    private static String error(String[] r) {
        assertNull(r[0]);
        return JSON.parseObject(r[1]).getString("errorCode");
    }

    @Test
    public void orangeBridgesReadTheDeliveredConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config center task runs first, as at program start. The values are then delivered to
        // group "trip_h5".
        new InitConfigCenterTask().execute(app);
        Map<String, String> configs = new HashMap<>();
        configs.put("city", "杭州");
        configs.put("count", "3");
        configs.put("on", "true");
        OrangeConfig.getInstance().updateConfigs("trip_h5", configs);

        String g = "\"orange_group\":\"trip_h5\",\"orange_key\":";
        assertEquals("杭州", JSON.parseObject(bridge.call("orange_string", "{" + g + "\"city\"}")[0]).getString("data"));
        assertEquals(3, JSON.parseObject(bridge.call("orange_int", "{" + g + "\"count\"}")[0]).getIntValue("data"));
        // A key the group lacks answers the page's orange_default, 9 here.
        assertEquals(9, JSON.parseObject(bridge.call("orange_int",
                "{" + g + "\"none\",\"orange_default\":9}")[0]).getIntValue("data"));
        assertTrue(JSON.parseObject(bridge.call("orange_bool", "{" + g + "\"on\"}")[0]).getBooleanValue("data"));
        // Without orange_group the call is refused with "-2".
        assertEquals("-2", error(bridge.call("orange_bool", "{\"orange_key\":\"on\"}")));
        // orange_config answers the whole group. Values stay strings, so count reads back as "3".
        JSONObject all = JSON.parseObject(bridge.call("orange_config", "{\"group\":\"trip_h5\"}")[0]);
        assertEquals("3", all.getJSONObject("data").getString("count"));
    }

    @Test
    public void telDialsTheNumberWithoutSeparators() throws Exception {
        assertNull(bridge.call("tel", "{\"number\":\"0571-8888 1234\"}")[1]);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dashes and spaces are removed, so "0571-8888 1234" dials "tel:057188881234".
        assertEquals("tel:057188881234", dial.getDataString());
    }

    @Test
    public void systemBrowserOpensOnlyWebAddresses() throws Exception {
        // The app's lifecycle hook keeps the top page; it is hooked to the first test's application only.
        RunningPageStack.pushActivity(bridge.page);
        // The browser is started from the top page, so the intent is looked up on the page, not
        // the application.
        String[] r = bridge.call("open_system_browser", "{\"url\":\"https://h5.test/a\"}");
        assertNull(r[1], r[1]);
        Intent view = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals("https://h5.test/a", view.getDataString());
        // A file: url is not a web address, so it is refused with "-1".
        assertEquals("-1", error(bridge.call("open_system_browser", "{\"url\":\"file:///sdcard/a\"}")));
    }

    @Test
    public void toastShowsTheMessage() throws Exception {
        assertNull(bridge.call("toast", "{\"message\":\"saved\"}")[1]);
        assertEquals("saved", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // A toast with no message is refused with "-1".
        assertEquals("-1", error(bridge.call("toast", "{}")));
    }

    @Test
    public void pageParamsAndStackComeFromThePage() throws Exception {
        // The extra is added after the page started, so get_params reads the page's intent at call
        // time.
        bridge.page.getIntent().putExtra("from", "home");
        assertEquals("home", bridge.call("get_params", "{\"key\":\"from\"}")[0]);
        assertTrue(bridge.call("get_page_stack", "{}")[0].contains("https://h5.test/page.html"));
    }

    @Test
    public void openIdNeedsASignedInUser() throws Exception {
        // Signing out first makes the no-user case independent of earlier tests.
        UniApi.getLogin().logout();
        assertEquals("-1", error(bridge.call("get_openid", "{}")));
        Login.signIn("traveller", false);
        String userId = UniApi.getLogin().getUserId();
        // The openid is hex digits 8 to 23 (16 digits) of the 32-digit, zero-padded MD5 of the
        // user id.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(userId.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5.substring(8, 24),
                JSON.parseObject(bridge.call("get_openid", "{}")[0]).getString("openid"));
    }

    @Test
    public void keepScreenOnSetsAndClearsTheWindowFlag() throws Exception {
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // With no "open" key the flag is set. "open": false clears it.
        bridge.call("set_keep_screen_on", "{}");
        assertTrue((bridge.page.getWindow().getAttributes().flags & flag) != 0);
        bridge.call("set_keep_screen_on", "{\"open\":false}");
        assertEquals(0, bridge.page.getWindow().getAttributes().flags & flag);
    }

    @Test
    public void closeFinishesThePageWithItsResult() throws Exception {
        assertNull(bridge.call("close", "{\"id\":\"7\"}")[1]);
        assertTrue(bridge.page.isFinishing());
        // close finishes the page with result code 3 and passes the page's id back as a string
        // extra.
        assertEquals(3, shadowOf(bridge.page).getResultCode());
        assertEquals("7", shadowOf(bridge.page).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void postedEventReachesLocalReceiversWithItsData() throws Exception {
        AtomicReference<Intent> seen = new AtomicReference<>();
        LocalBroadcastManager.getInstance(bridge.page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.set(intent);
            }
        }, new IntentFilter("order_paid"));
        assertNull(bridge.call("post_event", "{\"event\":\"order_paid\",\"data\":{\"orderId\":\"42\"}}")[1]);
        // The local broadcast is delivered on the main looper, so the looper is idled before the
        // receiver is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", seen.get().getStringExtra("orderId"));
        // Data that is not an object answers "2". A missing event name answers "1".
        assertEquals("2", error(bridge.call("post_event", "{\"event\":\"order_paid\",\"data\":\"x\"}")));
        assertEquals("1", error(bridge.call("post_event", "{}")));
    }

    @Test
    public void cachesAreReadBackByTheirBridges() throws Exception {
        // The insuranceCache type reads the KVCache key BUY_INSURANCE_SINK_CACHE. Any other type
        // answers "-1".
        GetIt.get(KVCache.class).setKeyValue("BUY_INSURANCE_SINK_CACHE", "plan-b");
        assertEquals("plan-b", JSON.parseObject(
                bridge.call("buy_common", "{\"type\":\"insuranceCache\"}")[0]).getString("result"));
        assertEquals("-1", error(bridge.call("buy_common", "{\"type\":\"other\"}")));

        // Before the launch task InitZenvelixCacheWork has run, the mtop cache answers "" for every api.
        assertEquals("", bridge.call("get_mtop_cache",
                "{\"mtop_name\":\"mtop.trip.hotel.list\",\"mtop_version\":\"1.0\"}")[0]);
        // An mtop_name without mtop_version is refused with "-1".
        assertEquals("-1", error(bridge.call("get_mtop_cache", "{\"mtop_name\":\"x\"}")));

        assertNull(bridge.call("set_history_selected_city", "{\"city\":\"杭州\",\"cityCode\":\"330100\"}")[1]);
        // The city stored by set_history_selected_city is read back with its code.
        assertEquals("330100", JSON.parseObject(
                bridge.call("get_history_selected_city", "{}")[0]).getString("cityCode"));
    }

    /** The device calendar: rows kept per table (calendars, events, reminders); a query reads a whole table. */
    public static class CalendarStore extends ContentProvider {
        static final Map<String, List<ContentValues>> TABLES = new HashMap<>();

        @Override public boolean onCreate() { TABLES.clear(); return true; }

        private static List<ContentValues> rows(Uri uri) {
            return TABLES.computeIfAbsent(uri.getPathSegments().get(0), t -> new ArrayList<>());
        }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            Set<String> columns = new LinkedHashSet<>();
            for (ContentValues row : rows(uri)) {
                columns.addAll(row.keySet());
            }
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            for (ContentValues row : rows(uri)) {
                List<Object> values = new ArrayList<>();
                for (String column : columns) {
                    values.add(row.get(column));
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues v) {
            ContentValues row = new ContentValues(v);
            // Ids start at 1 and follow the row count at insert time.
            row.put("_id", rows(uri).size() + 1);
            rows(uri).add(row);
            // The query is dropped so the returned uri is table/id, for example .../calendars/1.
            // Delete parses the id from that form.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows(uri).size());
        }

        @Override public int delete(Uri uri, String s, String[] a) {
            long id = ContentUris.parseId(uri);
            // Only the row with the parsed id is removed. The answer is 1 if it was found,
            // otherwise 0.
            return rows(uri).removeIf(row -> row.getAsLong("_id") == id) ? 1 : 0;
        }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override public String getType(Uri uri) { return null; }
    }

    /** store_calendar_event writes the event (in the app's own calendar), check finds it with its place, remove deletes it. */
    @Test
    public void calendarEventIsStoredFoundAndRemoved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarStore.class, "com.android.calendar");
        String event = "{\"calendar_title\":\"Flight MU5101\",\"calendar_start_ms\":1714527000000,"
                + "\"calendar_end_ms\":1714534200000,\"url\":\"https://m.test/trip/1\",\"calendar_note\":\"Gate 3\","
                + "\"location\":\"{\\\"title\\\":\\\"西湖\\\"}\",\"time_offset\":1800}";
        assertNull(bridge.call("store_calendar_event", event)[1]);
        ContentValues stored = CalendarStore.TABLES.get("events").get(0);
        assertEquals("Flight MU5101", stored.getAsString("title"));
        assertEquals(1714527000000L, (long) stored.getAsLong("dtstart"));
        // The event is stored in the calendar that store_calendar_event itself added to the
        // calendars table.
        assertEquals(CalendarStore.TABLES.get("calendars").get(0).getAsInteger("_id"), stored.getAsInteger("calendar_id"));
        assertEquals(30, (int) CalendarStore.TABLES.get("reminders").get(0).getAsInteger("minutes"));

        JSONObject found = JSON.parseObject(bridge.call("check_calendar_event", event)[0]).getJSONArray("batch").getJSONObject(0);
        assertTrue(found.getBooleanValue("success"));
        assertEquals("西湖", found.getString("location"));

        assertNull(bridge.call("remove_calendar_event", event)[1]);
        assertTrue(CalendarStore.TABLES.get("events").isEmpty());
    }

    /**
     * The batch calendar calls: check is refused without the calendar grant; once granted, store adds
     * each event once (a link alone is the event's note), check marks the found ones, search finds
     * one by title inside the time range and nothing outside it, remove deletes them all; an empty
     * batch and a search by nothing are refused.
     */
    @Test
    public void calendarBatchIsStoredFoundSearchedAndRemoved() throws Exception {
        Robolectric.setupContentProvider(CalendarStore.class, "com.android.calendar");
        String batch = "{\"batch\":[{\"calendar_title\":\"Flight MU5101\",\"calendar_start_ms\":1714527000000,"
                + "\"calendar_end_ms\":1714534200000,\"url\":\"https://m.test/trip/1\",\"location\":\"{\\\"title\\\":\\\"T2\\\"}\"},"
                + "{\"calendar_title\":\"Hotel check-in\",\"calendar_start_datetime\":\"20240501150000\","
                + "\"calendar_end_datetime\":\"20240501160000\"}]}";
        // Before any calendar grant, check_batch_calendar is refused with "0".
        assertEquals("0", error(bridge.call("check_batch_calendar", batch)));

        // Both applications are granted because StaticContext may hold a different one from the
        // Robolectric application.
        for (Application app : new Application[]{RuntimeEnvironment.getApplication(), mivevan.android.context.StaticContext.application()}) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        }
        assertNull(bridge.call("store_batch_calendar", batch)[1]);
        // Storing the same batch twice still leaves two events, one per entry.
        assertNull(bridge.call("store_batch_calendar", batch)[1]);
        List<ContentValues> events = CalendarStore.TABLES.get("events");
        assertEquals(2, events.size());
        // The first entry has a link but no note, so the link becomes the description.
        assertEquals("https://m.test/trip/1", events.get(0).getAsString("description"));

        com.alibaba.fastjson.JSONArray found = JSON.parseObject(bridge.call("check_batch_calendar", batch)[0]).getJSONArray("batch");
        assertTrue(found.getJSONObject(0).getBooleanValue("success") && found.getJSONObject(1).getBooleanValue("success"));
        String search = "{\"calendar_titles\":[\"Hotel check-in\"],\"calendar_time_range\":[";
        com.alibaba.fastjson.JSONArray hits = JSON.parseObject(bridge.call("search_batch_calendar_events",
                search + "1714400000000,1714700000000]}")[0]).getJSONArray("events");
        assertEquals(1, hits.size());
        assertEquals((long) events.get(1).getAsLong("dtstart"), hits.getJSONObject(0).getLongValue("start_time"));
        assertTrue(JSON.parseObject(bridge.call("search_batch_calendar_events",
                search + "1714700000000,1714800000000]}")[0]).getJSONArray("events").isEmpty());
        // This error, like the empty-batch one, is a plain message string, not a JSON object with
        // an errorCode.
        assertEquals("calendar_titles 和 urls 传入都为空", bridge.call("search_batch_calendar_events", "{}")[1]);

        assertNull(bridge.call("remove_batch_calendar", batch)[1]);
        // Removing the batch deletes both events from the same list the store filled.
        assertTrue(events.isEmpty());
        assertEquals("JS数据解析失败", bridge.call("store_batch_calendar", "{\"batch\":[]}")[1]);
    }

    /** screenshot saves the left half of the page's window to a file and answers its path. */
    @Test
    public void screenshotSavesTheChosenPartOfThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage is marked mounted so the handler sees it as writable.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        JSONObject shot = JSON.parseObject(bridge.call("screenshot", "{\"save_album\":false,\"width\":0.5}")[0]);
        android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeFile(shot.getString("file_path"));
        // width is a fraction of the window. 0.5 gives the decor width divided by 2, rounded down.
        assertEquals(bridge.page.getWindow().getDecorView().getWidth() / 2, saved.getWidth());
        assertTrue(shot.getString("image_url").startsWith("https://resources/"));
    }

    /** resource_loader copies an asset to the cache and answers its path; no path, or a missing asset, is refused. */
    @Test
    public void resourceLoaderCopiesTheAssetToTheCache() throws Exception {
        JSONObject copied = JSON.parseObject(bridge.call("resource_loader", "{\"path\":\"ok.json\"}")[0]);
        assertTrue(copied.getBooleanValue("success"));
        byte[] asset = bridge.page.getAssets().open("ok.json").readAllBytes();
        assertArrayEquals(asset, java.nio.file.Files.readAllBytes(new File(copied.getString("filePath")).toPath()));
        // Here errorCode is a number: 1 when there is no path, 2 when the asset is missing.
        assertEquals(1, JSON.parseObject(bridge.call("resource_loader", "{}")[1]).getIntValue("errorCode"));
        assertEquals(2, JSON.parseObject(bridge.call("resource_loader", "{\"path\":\"none.json\"}")[1]).getIntValue("errorCode"));
    }

    /** cmcc_plugin's sentEvent is tracked; its promotion preload answers the service's "no data" as an error. */
    @Test
    public void cmccSendsEventsAndReportsNoPromotions() throws Exception {
        assertEquals("桥调用成功", JSON.parseObject(bridge.call("cmcc_plugin",
                "{\"action\":\"sentEvent\",\"tid\":\"u1\",\"event_name\":\"open\",\"event_params\":{\"k\":1}}")[0]).getString("message"));
        assertEquals("2", JSON.parseObject(bridge.call("cmcc_plugin",
                "{\"action\":\"rescPreload\",\"push_id\":\"p\",\"contact_id\":\"c\"}")[1]).getString("errorCode"));
    }

    /** screenCapture_share saves the chosen part of the page to the album and opens the share page with it; a part outside the page is refused. */
    @Test
    public void screenCaptureShareOpensTheShareWithTheSavedPart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A width fraction above 1 lies outside the page, so it is refused with "-4" before
        // anything is saved.
        assertEquals("-4", JSON.parseObject(bridge.call("screenCapture_share", "{\"width\":1.5}")[1]).getString("errorCode"));
        assertNull(bridge.call("screenCapture_share", "{\"width\":0.5}")[1]);
        Intent share = shadowOf(bridge.page).getNextStartedActivity();
        // Only the scheme and host of the share page are compared.
        assertEquals("zenvelix://shareV2", share.getScheme() + "://" + share.getData().getHost());
        // The share page receives the saved file's path as img_url. Its width is half the page, as
        // requested.
        android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeFile(share.getStringExtra("img_url"));
        assertEquals(bridge.page.getWindow().getDecorView().getWidth() / 2, saved.getWidth());
    }

    @Test
    public void deviceStateAnswers() throws Exception {
        assertNull(bridge.call("ready", "{}")[1]);
        assertNull(bridge.call("tlog", "{\"message\":\"hi\",\"level\":\"error\"}")[1]);
        assertNull(bridge.call("beep", "{\"volume\":10}")[1]);
        JSONObject mute = JSON.parseObject(bridge.call("is_mute", "{}")[0]);
        assertTrue(mute.containsKey("media_mute") && mute.containsKey("system_mute"));
        assertEquals(String.valueOf(bridge.page.getResources().getDisplayMetrics().densityDpi),
                bridge.call("get_dpi", "{}")[0]);
        assertTrue(JSON.parseObject(bridge.call("is_open_push", "{}")[0]).getBooleanValue("is_open"));
        long server = JSON.parseObject(bridge.call("server_time", "{}")[0]).getLongValue("timestamp");
        // server_time must be within one minute of the device clock.
        assertTrue(Math.abs(server - System.currentTimeMillis()) < 60_000);
        JSONObject net = JSON.parseObject(bridge.call("networktype", "{}")[0]);
        assertNotNull(net.getString("state"));
        String ttid = UniApi.getEnv().getTtid();
        // The channel is the ttid up to its first '@'. With no ttid the answer is null.
        assertEquals(ttid == null ? null : ttid.split("@")[0], bridge.call("get_channel", "{}")[0]);
        // no vendor id service on this device: the page still gets an answer, without an id
        assertFalse(JSON.parseObject(bridge.call("get_oaid", "{}")[0]).containsKey("oaid"));
    }
}
