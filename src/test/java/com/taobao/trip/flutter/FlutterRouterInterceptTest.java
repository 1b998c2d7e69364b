package com.taobao.trip.flutter;

import mivevan.android.launcher.inittask.task.ProgramServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.idlefish.flutterboost.FlutterBoost;
import com.sun.net.httpserver.HttpServer;
import com.taobao.trip.dynamicrouter.task.DynamicRouterTask;
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil;
import com.taobao.trip.flutter.dialog.FlutterDialogFragment;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.util.PathUtils;
import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The flutter part's router filters (InitGetitTask's ROUTER_INTERCEPT list) on pages opened by URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterRouterInterceptTest {
    private FragmentActivity host;

    /**
     * The order here is the one every test in this file shares. Idling the main looper lets work
     * the init tasks posted there run before the host activity is built.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        new InitFlutterWork().execute(app);
        shadowOf(Looper.getMainLooper()).idle();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dialogUrlShowsTheFlutterPageInADialogInsteadOfAScreen() {
        final List<Map<String, Object>> pushed = new ArrayList<>();
        // This replaces the Dart side's pushRoute handler, so every page the native side asks Dart
        // to show is recorded in pushed. The first element of each message is the route map, and
        // replying null lets the sender's call complete.
        FlutterBoost.instance().getEngine().getDartExecutor().getDartSide().setMessageHandler(
                "dev.flutter.pigeon.FlutterRouterApi.pushRoute", new BinaryMessenger.BinaryMessageHandler() {
                    @Override
                    public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                        pushed.add((Map<String, Object>) ((List<Object>) StandardMessageCodec.INSTANCE.decodeMessage(message)).get(0));
                        reply.reply(null);
                    }
                });
        // _fli_dialog=true asks for a dialog. The page name is the URL path after the flutter_view
        // host, so "/hotel/pop", and id=7 is only an extra query parameter.
        UniApi.getNavigator().openPage(host, "zenvelix://flutter_view/hotel/pop?_fli_dialog=true&id=7", null);
        shadowOf(Looper.getMainLooper()).idle();

        // No activity is started: the page lives in the host's own fragment manager under the tag
        // "dialog".
        assertNull(shadowOf(host).getNextStartedActivity());
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof FlutterDialogFragment);
        assertEquals("/hotel/pop", pushed.get(0).get("pageName"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dartCloseDialogDismissesTheDialogThatHoldsItsPage() {
        final List<Map<String, Object>> pushed = new ArrayList<>();
        FlutterBoost.instance().getEngine().getDartExecutor().getDartSide().setMessageHandler(
                "dev.flutter.pigeon.FlutterRouterApi.pushRoute", new BinaryMessenger.BinaryMessageHandler() {
                    @Override
                    public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                        pushed.add((Map<String, Object>) ((List<Object>) StandardMessageCodec.INSTANCE.decodeMessage(message)).get(0));
                        reply.reply(null);
                    }
                });
        // There is no id parameter here; the dialog is found again only through the uniqueId its
        // push carried.
        UniApi.getNavigator().openPage(host, "zenvelix://flutter_view/hotel/pop?_fli_dialog=true", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FlutterDialogFragment);

        Map<String, Object> args = new HashMap<>();
        // closeDialog names the page's container through exts.__container_uniqueId_key__, set to
        // the uniqueId the push sent for that page.
        args.put("exts", Collections.singletonMap("__container_uniqueId_key__", pushed.get(0).get("uniqueId")));
        // Invoking on the Dart side's messenger reaches the native "zenvelix_router" handler the
        // way a call from Dart would.
        new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor().getDartSide(), "zenvelix_router")
                .invokeMethod("closeDialog", args);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(host.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /**
     * A dynamic-router rule (fetched by DynamicRouterTask from the gateway, a local server here)
     * sends an H5 page to its aion version (a_temp=1). AionCheckIntercept keeps that while the aion
     * bundle is on disk, and sends the page back to the rule's source url while it is not.
     */
    @Test
    public void aionPageFallsBackToTheSourceUntilItsBundleIsOnDisk() throws Exception {
        String targets = "[{\\\"page\\\":\\\"https://h5.test/hotel/list\\\",\\\"target\\\":"
                + "\\\"https://h5.test/aion/hotel?a_temp=1&flutter_path=/hotel/list\\\"}]";
        final byte[] body = ("{\"api\":\"mtop.alitrip.tripabtest.checkabtest\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"matched\":true,\"bucketMap\":{\"1\":{\"experimentId\":\"r1\",\"bucketName\":\"b\","
                + "\"extInfo\":{\"targets\":\"" + targets + "\"}}}}}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the real one is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // This points gateway requests at the local server. The finally block clears it so later
        // tests do not inherit it.
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            new DynamicRouterTask().execute(RuntimeEnvironment.getApplication());
            // The rules arrive in the background. This polls up to 300 times 20 ms (about 6 s)
            // until they are stored, idling the looper for callbacks posted there.
            for (int i = 0; i < 300 && PreferencesUtil.INSTANCE.getDynamicRouterData().isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
            System.clearProperty("mtop.baseUrl");
        }

        UniApi.getNavigator().openPage(host, "https://h5.test/hotel/list?id=7", null);
        shadowOf(Looper.getMainLooper()).idle();
        // With no bundle on disk the source url is opened instead, without the query (id=7 is
        // gone). The extra default is true, so assertFalse proves un_flutter was set to false.
        Intent fallback = shadowOf(host).getNextStartedActivity();
        assertEquals("https://h5.test/hotel/list", fallback.getStringExtra("url"));
        assertFalse(fallback.getBooleanExtra("un_flutter", true));

        String aionUrl = "https://h5.test/aion/hotel?a_ver=0";
        // The bundle directory is the lowercase hex MD5 of the aion url with a_ver=0. Signum 1
        // keeps the digest positive, and %032x pads it to 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(aionUrl.getBytes(StandardCharsets.UTF_8))));
        File bundle = new File(PathUtils.getDataDirectory(host) + "/aion/hotel/" + md5 + "/f.t");
        bundle.getParentFile().mkdirs();
        assertTrue(bundle.createNewFile());
        // another url: the same one again within a second is dropped as a double tap (FirstCheck)
        UniApi.getNavigator().openPage(host, "https://h5.test/hotel/list?id=8", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent aion = shadowOf(host).getNextStartedActivity();
        // The target keeps a_temp and flutter_path, and the opened url's id=8 is added after them.
        // startsWith allows further parameters.
        assertTrue(aion.getStringExtra("url").startsWith("https://h5.test/aion/hotel?a_temp=1&flutter_path=/hotel/list&id=8"));
    }
}
