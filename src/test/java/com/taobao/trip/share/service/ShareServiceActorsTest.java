package com.taobao.trip.share.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpServer;

import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.share.ui.shareclipboard.ProducerActor;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionService;
import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;
import mivevan.android.jsbridge.PageBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The share service's actors (manifest meta-data "FusionService.share.share"): the page preloads
 * the share panel's channels (custom_share) and runs one (execute_share); the QR and short-link
 * actors answer through the fusion bus; the clipboard producer stores the content centre's text.
 * The gateway is a local server that shortens every link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareServiceActorsTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private PageBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":\"https://s.test/abc\"}}".getBytes(StandardCharsets.UTF_8);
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

    private Object send(String actor, Object... params) throws Exception {
        final Object[] answer = new Object[1];
        FusionMessage msg = new FusionMessage("share", actor);
        for (int i = 0; i < params.length; i += 2) {
            msg.setParam((String) params[i], params[i + 1]);
        }
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage m) {
                answer[0] = m.getResponseData();
            }
        });
        FusionBus.getInstance(RuntimeEnvironment.getApplication()).sendMessage(msg);
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void preloadedCopyChannelPutsTitleTextAndShortLinkOnTheClipboard() throws Exception {
        String channels = bridge.call("custom_share", "{\"data\":{\"share_data\":{\"title\":\"西湖一日游\","
                + "\"content\":\"断桥残雪\",\"h5_url\":\"https://h5.test/trip/5\"}}}")[0];
        assertTrue(channels, JSON.parseObject(channels).getJSONArray("channels").contains("copy"));
        bridge.call("execute_share", "{\"data\":{\"channel\":\"copy\"}}");
        ClipboardManager clip = (ClipboardManager) bridge.page.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.startsWith("西湖一日游 断桥残雪"));
        assertTrue(text, text.contains("https://s.test/abc"));
    }

    @Test
    public void qrCreatorDrawsTheLinkAndUrlConverterAnswersTheShortLink() throws Exception {
        Bitmap qr = (Bitmap) send("qr_creator_share", "img_url", "https://h5.test/trip/6", "width_and_height", 240);
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("https://h5.test/trip/6", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

        assertEquals("https://s.test/abc", send("url_converter_share", "h5_url", "https://h5.test/trip/7"));
        String asked = requests.get(requests.size() - 1);
        assertTrue(asked, asked.contains("mtop.trip.common.getShortUrl") && asked.contains("h5.test%2Ftrip%2F7"));
    }

    /** A native URL whose query has no "params" still carries the share params to the page it wakes. */
    @Test
    public void urlConverterAddsTheShareParamsToANativeUrlWithAQuery() throws Exception {
        assertEquals("https://s.test/abc", send("url_converter_share", "h5_url", "https://h5.test/trip/8",
                "native_url", "page://hotel_detail?hotelId=5"));
        // The wake-up link's data (the native page's params) is encoded once more inside the request.
        String asked = URLDecoder.decode(requests.get(requests.size() - 1), "UTF-8");
        assertTrue(asked, asked.contains("\"fsharettid\":\"fliggysharesend.0000\""));
    }
    /** The content centre the clipboard producer asks (not in the app): answers its dialog text. */
    @Service(actorList = @Actor(name = "getTmsContent", value = TmsContent.class))
    public static class TmsService extends FusionService {
    }

    public static class TmsContent extends FusionActor {
        @Override
        public boolean processFusionMessage(FusionMessage msg) {
            String[] bn = (String[]) msg.getParam("bn");
            msg.setResponseData("{\"" + bn[0] + "\":{\"title\":\"口令来了\"}}");
            return false;
        }
    }

    @Test
    public void clipboardProducerStoresTheDialogContent() throws Exception {
        FusionBus.getInstance(RuntimeEnvironment.getApplication()).getServiceManager()
                .registerBusinessService("tmsService", TmsService.class);
        // As ConsumerServiceImpl.startService asks for it.
        FusionBus.getInstance(RuntimeEnvironment.getApplication())
                .sendMessage(new FusionMessage("clipboard_share_service", "foundation_clipboard_share"));
        String stored = null;
        for (int i = 0; i < 200 && stored == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            stored = DBManager.getInstance().getValueFromKey(ProducerActor.TAG_KEY);
        }
        assertEquals("口令来了", JSON.parseObject(stored).getJSONObject(ProducerActor.TAG_KEY).getString("title"));
    }
}
