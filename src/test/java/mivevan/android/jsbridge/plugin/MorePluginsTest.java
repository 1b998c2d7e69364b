package mivevan.android.jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.content.Intent;
import android.provider.ContactsContract;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.ut.mini.UTAnalytics;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.PageBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bridge handlers for badges, device ids, tracking, the scan/photo/contacts pages, shake watch and
 * the gateway-backed lookups, called by name as a page calls them; the gateway is a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MorePluginsTest {
    private HttpServer server;
    private final List<String> apis = new CopyOnWriteArrayList<>();
    private PageBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            apis.add(uri);
            // Routes on the api name in the uri, compared in lower case. Any other api gets the
            // badge nodes.
            String data = uri.toLowerCase().contains("getalipaycookies")
                    ? "{\"returnValue\":[\"ck=v1; domain=.alipay.test; path=/\"]}"
                    : uri.toLowerCase().contains("getcitycodebylatitudeandlongitude")
                    ? "{\"cityName\":\"杭州\",\"cityCode\":\"330100\",\"latitude\":\"30.2741\",\"longtitude\":\"120.1551\"}"
                    : uri.toLowerCase().contains("paste.query")
                    ? "{\"isJumpResult\":true,\"title\":\"西湖\",\"img\":\"http://i.test/x.png\"}"
                    : "{\"nodes\":[{\"nodeId\":\"msg_box\",\"count\":3,\"style\":1}]}";
            // Every answer is a gateway success, so only the data differs between apis.
            byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        bridge = new PageBridge();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void badgeQueryAndMarkFireTheNodesCountToThePage() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        bridge.onEvent((name, data) -> events.add(name + " " + data));
        String node = "{\"node_ids\":[\"msg_box\"]}";
        // register_badge and query_badge answer at once, echoing the node ids. The counts arrive
        // later as WV.BADGE events.
        assertEquals("register_badge success: [msg_box]", bridge.call("register_badge", node)[0]);
        assertEquals("query_badge success: [msg_box]", bridge.call("query_badge", node)[0]);
        // The WV.BADGE event follows the gateway round trip, so wait up to 4 s for it.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), !events.isEmpty() && events.get(0).startsWith("WV.BADGE "));
        JSONObject shown = JSON.parseObject(events.get(0).substring("WV.BADGE ".length()));
        assertEquals("msg_box", shown.getString("nodeId"));
        assertEquals(3, shown.getIntValue("count"));
        // The gateway's style 1 reaches the page as "POINT".
        assertEquals("POINT", shown.getString("style"));

        // Marking a node read fires another WV.BADGE with count 0. The last event is the one
        // checked.
        bridge.call("mark_badge", node);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject read = JSON.parseObject(events.get(events.size() - 1).substring("WV.BADGE ".length()));
        assertEquals(0, read.getIntValue("count"));
        assertTrue(apis.toString(), apis.toString().toLowerCase().contains("mtop.trip.badge.querynodes"));
    }

    @Test
    public void poiAnalyseSendsTheClipboardTextAndAnswersTheLink() throws Exception {
        // With the clipboard empty, the lookup is refused with -1.
        assertEquals("-1", JSON.parseObject(bridge.call("get_poi_analyse", "{}")[1]).getString("errorCode"));
        ClipboardManager cbm = (ClipboardManager) bridge.page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text is what the handler sends to the paste.query api. The answer echoes
        // it back as clipboardData.
        cbm.setPrimaryClip(ClipData.newPlainText("t", "去西湖 http://m.test/poi"));
        JSONObject poi = JSON.parseObject(bridge.call("get_poi_analyse", "{}")[0]);
        assertEquals("去西湖 http://m.test/poi", poi.getString("clipboardData"));
        assertTrue(poi.getBooleanValue("jumpResult"));
        assertEquals("西湖", poi.getString("linkTitle"));
        assertEquals("http://i.test/x.png", poi.getString("linkImage"));
    }

    @Test
    public void scanCodeOpensTheScanPageAndAnswersTheScannedCode() throws Exception {
        String[] answer = bridge.start("scan_code", "{\"action\":\"return\"}");
        // The scan page is started for a result, with returnResult set because action is "return".
        Intent scan = shadowOf(bridge.page).getNextStartedActivityForResult().intent;
        assertEquals("com.taobao.trip.scancode.ui.ScanHomeActivity", scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("returnResult", false));
        // Hands the scan page's result back as the activity would. The value extra holds the
        // scan_content JSON.
        bridge.onActivityResult(0x0D, Activity.RESULT_OK,
                new Intent().putExtra("value", "{\"scan_content\":\"https://m.test/qr\"}"));
        JSONObject code = JSON.parseObject(answer[0]);
        assertEquals("https://m.test/qr", code.getString("code"));
        // An https link scanned from the code is answered as type QR.
        assertEquals("QR", code.getString("type"));
    }

    @Test
    public void imageBrowseOpensThePhotoBrowserWithThePhotos() throws Exception {
        assertNull(bridge.call("image_browse", "{\"index\":1,\"photos\":[\"http://i.test/a.png\",\"http://i.test/b.png\"]}")[1]);
        Intent browse = shadowOf(bridge.page).getNextStartedActivity();
        // index passes through unchanged, and the photo urls travel in the mDatas extra.
        assertEquals(1, browse.getIntExtra("index", -1));
        assertTrue(browse.getStringExtra("mDatas"), browse.getStringExtra("mDatas").contains("http://i.test/b.png"));
    }

    @Test
    public void selectPhoneAndSelectContactsPickFromTheContactsOnceAllowed() throws Exception {
        // Contacts are read only once READ_CONTACTS is granted, so it is granted before either
        // picker is asked for.
        shadowOf(bridge.page.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        bridge.start("select_phone", "{}");
        Intent pick = shadowOf(bridge.page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        bridge.start("select_contacts", "{}");
        pick = shadowOf(bridge.page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
    }

    /** The device's contacts: people and their phone rows. */
    public static class ContactsStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers one person, id 7, for paths under /contacts. Phone rows are returned only for
         * the exact selection contact_id=7.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor people = new MatrixCursor(new String[] {"_id", "display_name"});
                people.addRow(new Object[] {7, "李雷"});
                return people;
            }
            MatrixCursor phones = new MatrixCursor(new String[] {"data1"});
            if ("contact_id=7".equals(s)) {
                // The number carries a dash and a space. The handler answers it as 13800138000.
                phones.addRow(new Object[] {"138-0013 8000"});
            }
            return phones;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** contacts answers the address book, numbers without separators; with no address book the page hears -1. */
    @Test
    public void contactsAnswersTheAddressBook() throws Exception {
        shadowOf(bridge.page.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // With no provider registered under the contacts authority, contacts answers -1.
        assertEquals("-1", JSON.parseObject(bridge.call("contacts", "{}")[1]).getString("errorCode"));
        // Registering under ContactsContract.AUTHORITY routes the handler's contacts queries to
        // ContactsStore.
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        JSONObject book = JSON.parseObject(bridge.call("contacts", "{}")[0]).getJSONArray("books").getJSONObject(0);
        assertEquals("李雷", book.getString("name"));
        assertEquals("13800138000", book.getJSONArray("numbers").getString(0));
    }

    @Test
    public void shakeWatchFiresTheShakeEventUntilStopped() throws Exception {
        SensorManager sm = (SensorManager) bridge.page.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        List<String> events = new CopyOnWriteArrayList<>();
        bridge.onEvent((name, data) -> events.add(name));
        // shake_count 1 is sent. The three readings below produce a single WV.Shake.
        assertNull(bridge.call("start_shake_watch", "{\"shake_count\":1}")[1]);
        for (int i = 0; i < 3; i++) {
            // Alternating +1000 and -1000 on all three axes gives a large change between
            // consecutive readings.
            shake(sm, i % 2 == 0 ? 1000f : -1000f);
        }
        assertEquals(Arrays.asList("WV.Shake"), events);
        assertNull(bridge.call("stop_shake_watch", "{}")[1]);
            // The same three readings after stop_shake_watch must fire nothing more.
            for (int i = 0; i < 3; i++) {
            shake(sm, i % 2 == 0 ? 1000f : -1000f);
        }
        assertEquals(1, events.size());
    }

    private static void shake(SensorManager sm, float value) throws InterruptedException {
        Thread.sleep(100); // the listener keeps readings at least 60 ms apart, by the wall clock
        SensorEvent event = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] {value, value, value}).build();
        shadowOf(sm).sendSensorEventToListeners(event);
    }

    @Test
    public void syncAlipayCookieSetsTheGatewaysCookiesForTheirDomain() throws Exception {
        String[] r = bridge.call("sync_alipay_cookie", "{}");
        assertNull(r[1], r[1]);
        assertTrue(apis.toString(), apis.toString().toLowerCase().contains("getalipaycookies"));
        // The cookie from the gateway's getAlipayCookies answer is set for the domain it names,
        // .alipay.test.
        String cookie = CookieManager.getInstance().getCookie(".alipay.test");
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("ck=v1"));
    }

    @Test
    public void imeiIsThePhonesOnceThePermissionIsGranted() throws Exception {
        shadowOf(bridge.page.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) bridge.page.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei("861234567890123");
        assertEquals("861234567890123", JSON.parseObject(bridge.call("get_imei", "{}")[0]).getString("imei"));
    }

    @Test
    public void ipIsNotLookedUpOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) bridge.page.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // On wifi, get_ip answers error_code -1 and no ip instead of looking the address up.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JSONObject ip = JSON.parseObject(bridge.call("get_ip", "{}")[0]);
        assertEquals(-1, ip.getIntValue("error_code"));
        assertNull(ip.getString("ip"));
    }

    /** watch_lbs needs the location grant; once started each new fix reaches the page as WV.LBS, until stop; get_gps_info then answers the held fix. */
    @Test
    public void watchLbsSendsEachFixUntilStoppedAndGpsInfoAnswersIt() throws Exception {
        // Without the location grant, watch_lbs answers error_code 1 on the error side.
        assertEquals(1, JSON.parseObject(bridge.call("watch_lbs", "{\"status\":\"start\"}")[1]).getIntValue("error_code"));
        shadowOf(bridge.page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> events = new CopyOnWriteArrayList<>();
        bridge.onEvent((name, data) -> events.add(name + " " + data));
        // the location client keeps the first application of the process (StaticContext)
        shadowOf(StaticContext.application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = simulateFix();
        assertNull(bridge.call("watch_lbs", "{\"status\":\"start\"}")[1]);
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
            // Each round advances the main looper clock by 1 s, so timed location work runs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertTrue(events.toString(), !events.isEmpty() && events.get(0).startsWith("WV.LBS "));
        JSONObject coords = JSON.parseObject(events.get(0).substring("WV.LBS ".length())).getJSONObject("coords");
        assertEquals(30.2741, coords.getDoubleValue("latitude"), 1e-4);

        assertNull(bridge.call("watch_lbs", "{\"status\":\"stop\"}")[1]);
        events.clear();
        // A later fix at another latitude. After stop it must not reach the page, even 30 s on.
        fix.setLatitude(31.0);
        fix.setTime(System.currentTimeMillis() + 1000);
        shadowOf((android.location.LocationManager) StaticContext.application()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(events.toString(), events.isEmpty());
        // get_gps_info answers the fix the app already holds
        assertEquals(120.1551, JSON.parseObject(bridge.call("get_gps_info", "{}")[0]).getDoubleValue("long"), 1e-4);
    }

    /** download_apk queues the apk with the system downloader; once it is done the page hears so and the installer opens. */
    @Test
    public void downloadApkQueuesTheFileAndInstallsItWhenDone() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        String[] answer = bridge.start("download_apk", "{\"url\":\"" + url + "\",\"is_auto_install\":true}");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) bridge.page.getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits up to 2 s for the download to be queued. The main looper is not idled while
        // waiting.
        for (int i = 0; i < 100 && downloads.getRequestCount() == 0; i++) {
            Thread.sleep(20);
        }
        DownloadManager.Request request = null;
        // The download id is not answered to the page, so the first ten ids are searched for the
        // queued request.
        for (long id = 0; request == null && id < 10; id++) {
            request = downloads.getRequest(id);
        }
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(".apk"));
        assertNull(answer[0]);

        // The request is marked successful before the completion broadcast is sent.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        bridge.page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(answer[0]);
        Intent install = shadowOf(bridge.page).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content uri from the file provider, not a file path.
        assertEquals("com.taobao.trip.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void trackAndToUtCommitThePagesCustomEvents() throws Exception {
        assertNull(bridge.call("track", "{\"type\":5,\"name\":\"h5_click\",\"args\":{\"eid\":7,\"arg1\":\"a\"}}")[1]);
        assertNull(bridge.call("toUT", "{\"event_id\":\"1999\",\"logkey\":\"h5_buy\",\"city\":\"hz\"}")[1]);
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getHits();
        boolean tracked = false;
        boolean toUt = false;
        for (Map<String, String> hit : hits) {
            // The tracker holds other hits too, so any one matching hit is enough.
            tracked |= "7".equals(hit.get("eid")) && "a".equals(hit.get("arg1"));
            toUt |= "h5_buy".equals(hit.get("logkey")) && "hz".equals(hit.get("city"));
        }
        assertTrue(hits.toString(), tracked);
        assertTrue(hits.toString(), toUt);
    }

    /**
     * show_change_city_confirm: located in a city other than the chosen one, a dialog asks; confirming
     * stores the located city and answers it on the error side (the handler's answer for confirm);
     * once the chosen city is the located one it answers at once, on the success side, with no dialog.
     */
    @Test
    public void changeCityConfirmAsksWhenTheLocatedCityDiffers() throws Exception {
        // Both applications need the grant: the handler checks the page's application, and the
        // location client keeps StaticContext's application.
        for (android.app.Application app : new android.app.Application[]{bridge.page.getApplication(), StaticContext.application()}) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        simulateFix();
        // The chosen city 上海 differs from the located 杭州, so a dialog is expected.
        assertNull(bridge.call("set_history_selected_city", "{\"city\":\"上海\",\"city_code\":\"310100\"}")[1]);

        String[] asked = bridge.start("show_change_city_confirm", "{}");
        // The dialog appears only after the location and gateway lookups, so wait up to 2 s,
        // advancing the looper clock 1 s per round.
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowAlertDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertNull(asked[0]);
        org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()
                .findViewById(com.taobao.btrip.R.id.commonui_zenvelix_ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming answers the located city on the error side.
        assertEquals("杭州", JSON.parseObject(asked[1]).getString("city"));
        assertEquals("杭州", JSON.parseObject(bridge.call("get_history_selected_city", "{}")[0]).getString("city"));
        // The chosen city now matches the located one, so there is no dialog and the answer comes
        // at once on the success side.
        assertEquals("杭州", JSON.parseObject(bridge.call("show_change_city_confirm", "{}")[0]).getString("city"));
    }

    /** The device's GPS is on and reports a fix in Hangzhou (the location client keeps StaticContext's application). */
    private static android.location.Location simulateFix() {
        android.location.LocationManager system = (android.location.LocationManager)
                StaticContext.application().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the fix is simulated.
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        return fix;
    }
}
