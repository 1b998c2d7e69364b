package com.taobao.trip.flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.fastjson.JSONObject;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.btrip.R;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.orange.OrangeConfig;
import com.uc.webview.export.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/** The engine's plugins, registered by InitFlutterWork, answer the Dart side's calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterPluginJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        new InitFlutterWork().execute(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Invokes the method as the Dart side does; the answer lands in the list when the handler gives it. */
    private List<Object> send(String channel, String method, Object args) {
        return send(FlutterBoost.instance().getEngine(), channel, method, args);
    }

    private List<Object> send(FlutterEngine engine, String channel, String method, Object args) {
        final List<Object> answers = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartSide(), channel)
                .invokeMethod(method, args, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answers.add("error " + code);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        return answers;
    }

    private Object call(String channel, String method, Object args) throws InterruptedException {
        List<Object> answers = send(channel, method, args);
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answers.isEmpty()) {
                Thread.sleep(20);
            }
        }
        return answers.isEmpty() ? null : answers.get(0);
    }

    /** Runs the main looper until the handler has answered, for up to 750 x 20 ms. */
    private List<Object> waitFor(List<Object> answers) throws InterruptedException {
        for (int i = 0; i < 750 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answers.isEmpty()) {
                Thread.sleep(20);
            }
        }
        return answers;
    }

    /** Opens the app's login screen with the mobile number 13800000000 entered and the protocol agreed to. */
    private UserLoginActivity fillInTheLoginScreen() {
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(app, UserLoginActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.aliuser_login_mobile_et)).setText("13800000000");
        screen.findViewById(R.id.zenvelix_protocol_check_box).performClick();
        return screen;
    }

    @Test
    public void loginPluginReportsTheLoginState() throws Exception {
        assertEquals("false", call("zenvelix_login", "haslogin", null));
        assertEquals("error -1", call("zenvelix_login", "getLoinInfoByType", "{\"type\":\"userNick\"}"));
    }

    /**
     * zenvelix_login login opens the app's login screen; signing in there answers "success" to the
     * pending call and tells Dart with the call's request code. Then the user's nick is answered,
     * and logout signs out.
     */
    @Test
    public void loginPluginSignsInThroughTheLoginScreenAndOut() throws Exception {
        // The engine is made once a process; its plugins' login receiver sits on the application of
        // the JVM's first test, so this test starts an engine (and its plugins) on its own.
        FlutterEngine engine = new FlutterEngine(app);
        final List<MethodCall> dart = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor().getDartSide(), "zenvelix_login")
                .setMethodCallHandler((c, r) -> dart.add(c));
        List<Object> answers = send(engine, "zenvelix_login", "login", "{\"requestCode\":7,\"showUI\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        UserLoginActivity screen = fillInTheLoginScreen();
        try {
            screen.findViewById(R.id.aliuser_login_login_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("7", ((Map<?, ?>) dart.get(0).arguments).get("requestCode"));
            assertEquals(Collections.singletonList("success"), answers);
            assertEquals(Collections.singletonList("13800000000"),
                    send(engine, "zenvelix_login", "getLoinInfoByType", "{\"type\":\"userNick\"}"));
            assertEquals(Collections.singletonList("true"), send(engine, "zenvelix_login", "logout", null));
            assertEquals(Collections.singletonList("false"), send(engine, "zenvelix_login", "haslogin", null));
        } finally {
            UniApi.getLogin().logout();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A login call with empty arguments, made while an earlier login waits on the login screen, is
     * answered with an error; signing in there then answers the earlier call "success".
     */
    @Test
    public void loginPluginKeepsThePendingLoginPastACallWithoutArguments() throws Exception {
        FlutterEngine engine = new FlutterEngine(app);
        List<Object> pending = send(engine, "zenvelix_login", "login", "{\"requestCode\":8,\"showUI\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("error -1"), waitFor(send(engine, "zenvelix_login", "login", "{}")));
        UserLoginActivity screen = fillInTheLoginScreen();
        try {
            screen.findViewById(R.id.aliuser_login_login_btn).performClick();
            assertEquals(Collections.singletonList("success"), waitFor(pending));
        } finally {
            UniApi.getLogin().logout();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** fbridge keeps db_* values in the KVCache, answers a config group, the environment and the debug flag. */
    @Test
    @SuppressWarnings("unchecked")
    public void fbridgeKeepsValuesAndAnswersConfigsAndEnvironment() throws Exception {
        assertEquals("true", ((Map<String, Object>) call("fbridge", "db_add", "{\"key\":\"k1\",\"value\":\"v1\"}")).get("success"));
        assertEquals("v1", ((Map<String, Object>) call("fbridge", "db_get", "{\"key\":\"k1\"}")).get("data"));
        assertEquals("error -1", call("fbridge", "db_add", "{\"key\":\"k1\",\"value\":\"\"}"));
        assertEquals("true", ((Map<String, Object>) call("fbridge", "db_del", "{\"key\":\"k1\"}")).get("success"));
        assertEquals(null, ((Map<String, Object>) call("fbridge", "db_get", "{\"key\":\"k1\"}")).get("data"));

        OrangeConfig.getInstance().updateConfigs("trip_flutter_group", Collections.singletonMap("greeting", "hi"));
        JSONObject configs = JSON.parseObject((String) call("fbridge", "getConfigs", "{\"groupName\":\"trip_flutter_group\"}"));
        assertEquals("hi", JSON.parseObject(configs.getString("data")).getString("greeting"));
        assertEquals("RELEASE", call("fbridge", "getEnvironment", null));
        assertEquals("false", call("fbridge", "isPlatformDebuggable", null));
    }

    @Test
    public void travelSharePluginAnswersTheCustomConfigAndSavesTheImage() throws Exception {
        OrangeConfig.getInstance().updateCustomConfig("travel_share_deploy", "code-7");
        assertEquals("code-7", call("flutter_travel_share", "getCustomOrangeConfig",
                Collections.singletonMap("groupName", "travel_share_deploy")));
        assertEquals("", call("flutter_travel_share", "getCustomOrangeConfig",
                Collections.singletonMap("groupName", "nothing_here")));

        // saveImageToAlbum puts the Base64 image Dart hands over into the album as a JPEG and answers null.
        ShadowContentResolver album = shadowOf(app.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        album.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        List<Object> answers = send("flutter_travel_share", "saveImageToAlbum",
                Collections.singletonMap("data", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
        assertEquals(Collections.singletonList(null), waitFor(answers));
        ShadowContentResolver.InsertStatement insert = album.getInsertStatements().get(album.getInsertStatements().size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(saved.size() > 0);
    }

    /** zenvelix_router closeDialog answers Dart also when no dialog holds the named page. */
    @Test
    public void routerPluginAnswersCloseDialog() throws Exception {
        List<Object> answers = send("zenvelix_router", "closeDialog",
                Collections.singletonMap("exts", Collections.singletonMap("__container_uniqueId_key__", "u-none")));
        assertEquals(Collections.singletonList(null), waitFor(answers));
    }

    /** zenvelix_location unregisterLocationChangeListener answers Dart. */
    @Test
    public void locationPluginAnswersTheUnregisterCall() throws Exception {
        List<Object> answers = send("zenvelix_location", "unregisterLocationChangeListener",
                Collections.singletonMap("eventId", "where-now"));
        assertEquals(Collections.singletonList(Collections.emptyMap()), waitFor(answers));
    }

    @Test
    public void dartPushNativeRouteOpensThePage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page stack's lifecycle callbacks sit on the first test's application (StaticContext keeps it).
        RunningPageStack.pushActivity(host);
        Map<String, Object> params = new HashMap<>();
        params.put("pageName", "zenvelix://flutter_transparent/trip/share?from=dart");
        params.put("uniqueId", "u-1");
        params.put("arguments", new HashMap<String, Object>());
        final List<Object> replies = new ArrayList<>();
        FlutterBoost.instance().getEngine().getDartExecutor().getDartSide().send(
                "dev.flutter.pigeon.NativeRouterApi.pushNativeRoute",
                StandardMessageCodec.INSTANCE.encodeMessage(Collections.singletonList(params)),
                new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer reply) {
                        replies.add(reply);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TripTransparentFlutterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u-1", started.getStringExtra("_fli_unique_id"));
    }

    private void simulateFix(double latitude, double longitude) {
        // The location client sits on the application of the JVM's first test (StaticContext keeps it).
        Application first = StaticContext.application();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(first).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager system =
                (android.location.LocationManager) first.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void locationPluginAnswersTheDevicePosition() throws Exception {
        simulateFix(30.2741, 120.1551);
        assertEquals("true", ((Map<String, Object>) call("zenvelix_location", "checkLocationPermission", null)).get("result"));
        assertEquals("true", ((Map<String, Object>) call("zenvelix_location", "isLocationEnabled", null)).get("result"));

        Object answer = call("zenvelix_location", "requestLocationCoordinate2D", null);

        JSONObject position = JSON.parseObject((String) ((Map<String, Object>) answer).get("result"));
        assertEquals(30.2741, position.getDoubleValue("latitude"), 1e-4);
        assertEquals(120.1551, position.getDoubleValue("longitude"), 1e-4);
    }

    @Test
    public void registeredLocationListenerHearsTheNextPositionAsAnEvent() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            byte[] body = ("{\"api\":\"mtop.trip.common.getCityCodeByLatitudeAndLongitude\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cityName\":\"杭州\",\"cityCode\":\"330100\","
                    + "\"latitude\":\"30.2741\",\"longtitude\":\"120.1551\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            final List<MethodCall> dart = new ArrayList<>();
            new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "fbridge")
                    .setMethodCallHandler((c, r) -> dart.add(c));
            Map<String, Object> args = new HashMap<>();
            args.put("eventId", "where-now");
            args.put("changeLevel", "city");
            call("zenvelix_location", "registerLocationChangeListener", args);
            simulateFix(30.2741, 120.1551);
            call("zenvelix_location", "request", null);
            shadowOf(Looper.getMainLooper()).idle();

            JSONObject event = JSON.parseObject((String) dart.get(0).arguments);
            assertEquals("where-now", dart.get(0).method);
            assertEquals("330100", JSON.parseObject(event.getString("result")).getString("cityCode"));
            // getLocation answers the position that the request left in the cache.
            JSONObject kept = JSON.parseObject((String) ((Map<?, ?>) call("zenvelix_location", "getLocation", null)).get("result"));
            assertEquals("330100", kept.getString("cityCode"));
        } finally {
            server.stop(0);
            System.clearProperty("mtop.baseUrl");
        }
    }

    @Test
    public void iconfontPluginAnswersTheFontFileFromTheAssets() throws Exception {
        byte[] font;
        try (InputStream in = app.getAssets().open("trip.ttf")) {
            font = in.readAllBytes();
        }
        assertArrayEquals(font, (byte[]) call("ficonfont", "getIconFontStream",
                Collections.singletonMap("fileNameAndroid", "trip.ttf")));
    }

    @Test
    public void usertrackPluginCommitsTheDartAlarmToAppMonitor() throws Exception {
        assertEquals(null, call("zenvelix_usertrack", "appMonitor", "{\"funcName\":\"appMonitorAlarmCommitFail\","
                + "\"module\":\"flutter_hotel\",\"monitorPoint\":\"load\",\"errorCode\":\"E7\",\"errorMsg\":\"timeout\"}"));
        List<AppMonitor.Record> records = AppMonitor.getRecords();
        assertEquals("alarm_fail flutter_hotel/load [E7, timeout]", records.get(records.size() - 1).toString());
    }

    /**
     * ftitlebar_adapter getTheme answers the navbar of the theme that ThemeManager fetched from
     * the gateway (mtop.trip.theme.getAppTheme, a local server here); with no theme it answers "{}".
     * hasBadge answers the unread count of the Titlebar_* nodes that the gateway reports.
     */
    @Test
    public void titlebarPluginAnswersTheFetchedThemesNavbar() throws Exception {
        assertEquals("{}", call("ftitlebar_adapter", "getTheme", null));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            byte[] body = exchange.getRequestURI().toString().contains("badge")
                    ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"nodes\":[{\"nodeId\":\"Titlebar_msg\",\"count\":2,\"style\":0}]}}".getBytes(StandardCharsets.UTF_8)
                    : ("{\"api\":\"mtop.trip.theme.getAppTheme\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":"
                    + "{\"data\":\"{\\\"id\\\":\\\"spring\\\",\\\"navbar\\\":{\\\"themeColor\\\":\\\"#ff5000\\\"}}\"}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            ThemeManager.getInstance().request(null, null, null);
            for (int i = 0; i < 300 && ThemeManager.getInstance().getZenvelixTheme(null).getNavbarData().isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("#ff5000", JSON.parseObject((String) call("ftitlebar_adapter", "getTheme", null))
                    .getString("themeColor"));
            assertEquals("notImplemented", call("ftitlebar_adapter", "other", null));
            assertEquals(2, call("ftitlebar_adapter", "hasBadge", null));
        } finally {
            server.stop(0);
            System.clearProperty("mtop.baseUrl");
        }
    }

    /**
     * A zenvelix_flutter_webview platform view made by the engine (as Dart asks for one) loads its
     * url; zenvelix_webview_plugin finds it by container and view id: getUrl, reloadUrl, canGoBack,
     * back, reload, stopLoading, close and eval (answered with the script's value).
     */
    @Test
    public void webviewPluginDrivesThePlatformViewItNames() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Map<String, Object> created = new HashMap<>();
        created.put("__container_uniqueId_key__", "u-9");
        created.put("url", "https://h5.test/a.html");
        ByteBuffer args = StandardMessageCodec.INSTANCE.encodeMessage(created);
        args.rewind();
        WebView web = (WebView) FlutterBoost.instance().getEngine().getPlatformViewsController()
                .createView(host, "zenvelix_flutter_webview", 3, args).getView();

        Map<String, Object> view = new HashMap<>();
        view.put("__container_uniqueId_key__", "u-9");
        view.put("viewId", 3);
        assertEquals("https://h5.test/a.html", call("zenvelix_webview_plugin", "getUrl", view));
        view.put("url", "https://h5.test/b.html");
        assertEquals(null, call("zenvelix_webview_plugin", "reloadUrl", view));
        assertEquals("https://h5.test/b.html", call("zenvelix_webview_plugin", "getUrl", view));
        // The shadow core loads no page: each finished load goes into its history here.
        shadowOf(web.getCoreView()).pushEntryToHistory("https://h5.test/a.html");
        shadowOf(web.getCoreView()).pushEntryToHistory("https://h5.test/b.html");
        assertEquals(true, call("zenvelix_webview_plugin", "canGoBack", view));
        assertEquals(null, call("zenvelix_webview_plugin", "back", view));
        assertEquals(1, shadowOf(web.getCoreView()).getGoBackInvocations());
        assertEquals(false, call("zenvelix_webview_plugin", "canGoBack", view));
        assertEquals(null, call("zenvelix_webview_plugin", "reload", view));
        assertEquals(1, shadowOf(web.getCoreView()).getReloadInvocations());
        assertEquals(null, call("zenvelix_webview_plugin", "stopLoading", view));
        assertEquals(null, call("zenvelix_webview_plugin", "close", view));
        // eval answers with the script's value once the page has run it (the shadow's engine hands it back).
        view.put("code", "document.title");
        List<Object> evaluated = send("zenvelix_webview_plugin", "eval", view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("document.title", shadowOf(web.getCoreView()).getLastEvaluatedJavascript());
        shadowOf(web.getCoreView()).getLastEvaluatedJavascriptCallback().onReceiveValue("\"A\"");
        assertEquals(Collections.singletonList("\"A\""), evaluated);
        view.put("viewId", 4);
        assertEquals("error -1", call("zenvelix_webview_plugin", "getUrl", view));
    }

    /** A web view made for a page that is not registered is destroyed and let go on its dispose. */
    @Test
    public void webviewOfAnUnregisteredPageIsReleasedOnDispose() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Map<String, Object> created = new HashMap<>();
        created.put("__container_uniqueId_key__", "u-7");
        ByteBuffer args = StandardMessageCodec.INSTANCE.encodeMessage(created);
        args.rewind();
        PlatformView platformView = FlutterBoost.instance().getEngine().getPlatformViewsController()
                .createView(host, "zenvelix_flutter_webview", 5, args);
        WebView web = (WebView) platformView.getView();
        platformView.dispose();
        assertTrue(web.isDestroied());
        Map<String, Object> view = new HashMap<>();
        view.put("__container_uniqueId_key__", "u-7");
        view.put("viewId", 5);
        assertEquals("error -1", call("zenvelix_webview_plugin", "getUrl", view));
    }
}
