package com.taobao.trip.commonbusiness.customizationpublisher.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.login4android.Login;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The publisher's bridge methods, called by name through the bridge that InitGetitTask fills:
 * media_file_upload sends a picture to the upload server (a local one here) and answers its
 * address and size, and a video to the file store (the same local server) and answers its address;
 * media_creator_center refuses a photo tab that may hold no photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaCreatorBridgeTest {
    private HttpServer server;
    /**
     * Written by server threads and read by the test thread.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    /**
     * Keyed by "METHOD path", holding the raw bytes the store received.
     */
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private PageBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each upload's path and body length, and always answers the same picture address.
        server.createContext("/upload/", exchange -> {
            uploads.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestBody().readAllBytes().length);
            byte[] body = "{\"url\":\"https://img.test/up/1.png\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/wantu_alitrip/", exchange -> {
            stored.put(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), exchange.getRequestBody().readAllBytes());
            // -1 means a response with no body. The exchange is closed by hand because no body
            // stream is written.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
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
    public void uploadedPictureAnswersItsAddressAndSize() throws Exception {
        // Precondition: nobody is signed in when this test starts. signIn must flip hasLogin.
        assertFalse(UniApi.getLogin().hasLogin());
        Login.signIn("traveller", false);
        assertTrue(UniApi.getLogin().hasLogin());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // A real 40×30 PNG, so the uploader can read a width and height. The test only checks that
        // both are above 0.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // call answers [result, error]. On success the error slot is null.
        String[] r = bridge.call("media_file_upload",
                "{\"file_url\":\"" + png.getAbsolutePath() + "\",\"media_type\":\"image\"}");
        assertNull(r[1]);
        assertNotNull(r[0]);
        JSONObject data = JSON.parseObject(r[0]);
        assertEquals("https://img.test/up/1.png", data.getString("upload_url"));
        assertTrue(data.getIntValue("upload_width") > 0 && data.getIntValue("upload_height") > 0);
        // One picture must make exactly one upload request.
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0), uploads.get(0).startsWith("/upload/"));
    }

    /** A video goes through the file uploader to the local store (mtop.baseUrl); the page hears its address there and its id. */
    @Test
    public void uploadedVideoAnswersItsAddressInTheStore() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // Eight bytes that must reach the store unchanged; they are compared byte for byte below.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(clip.toPath(), bytes);
        RunningPageStack.pushActivity(bridge.page); // the bridge's uploader runs on the top page
        // start returns at once and fills r later. The loop waits up to 10 s for either slot to be
        // set.
        String[] r = bridge.start("media_file_upload",
                "{\"file_url\":\"" + clip.getAbsolutePath() + "\",\"media_type\":\"video\"}");
        for (int i = 0; i < 500 && r[0] == null && r[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The error text, if any, is the failure message.
        assertNull(r[1], r[1]);
        JSONObject data = JSON.parseObject(r[0]);
        String url = data.getString("upload_url");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        assertTrue(url, url.startsWith(base + "/wantu_alitrip/") && url.endsWith(".mp4"));
        // The store key is "PUT " plus the path, which is the upload URL with the server base cut
        // off.
        assertArrayEquals(bytes, stored.get("PUT " + url.substring(base.length())));
        assertTrue(url.contains(data.getString("upload_id")));
    }

    @Test
    public void uploadWithoutMediaTypeIsRefused() throws Exception {
        // Without media_type the call answers an error and no result.
        String[] r = bridge.call("media_file_upload", "{\"file_url\":\"/sdcard/a.png\"}");
        assertNull(r[0]);
        assertNotNull(r[1]);
    }

    @Test
    public void creatorCenterRefusesAPhotoTabWithoutPhotos() throws Exception {
        // A photo tab with image_count 0 is rejected with a params error.
        String[] r = bridge.call("media_creator_center", "{\"enable_tab\":\"photo\",\"image_count\":0}");
        assertNull(r[0]);
        assertTrue(r[1], r[1].contains("media_creator_center params error"));
    }
}
