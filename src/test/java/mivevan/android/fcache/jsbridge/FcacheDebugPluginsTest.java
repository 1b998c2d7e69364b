package mivevan.android.fcache.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.jsbridge.PageBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The offline-package debug bridge (debug_*_fcache_apps, debug_*_main_control, load_combo), called
 * by name from a page, over a local package cache written the way the cache keeps it on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class FcacheDebugPluginsTest {
    private PageBridge bridge;
    private HttpServer server;

    @Before
    public void setUp() {
        bridge = new PageBridge();
        File config = new File(FCacheUtil.getFCacheRootPath(), "config");
        write(new File(config, "master.config"), "{\"t\":\"m1\",\"common\":\"c1\",\"packages\":\"p1\","
                + "\"domain\":\"d1\",\"prefetch\":\"f1\",\"prefixes\":\"x1\"}");
        write(new File(config, "common.config"), "{\"t\":\"c1\"}");
        write(new File(config, "packages.config"), "{\"t\":\"p1\",\"apps\":["
                + "{\"n\":\"demo\",\"v\":\"1.0.0\",\"type\":0},{\"n\":\"later\",\"v\":\"2.0.0\",\"type\":0}]}");
        write(new File(config, "domain.config"), "{\"t\":\"d1\",\"whitelist\":[\"m.example.com\"]}");
        write(new File(config, "prefetch.config"), "{\"t\":\"f1\"}");
        write(new File(config, "prefixes.config"), "{\"t\":\"x1\"}");
        write(new File(FCacheUtil.getFCacheRootPath(), "apps/demo/1.0.0/index.js"), "var demo = 1;");
        FCache.newInstance();
        assertTrue(FCache.isInitialized());
        // the process keeps its cache state between tests: load this test's files again
        assertTrue(FCache.getGlobalConfigManager().loadAndCheckConfig(null));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void listAppsTellsInstalledFromMissing() throws Exception {
        String[] answer = bridge.call("debug_list_fcache_apps", "{}");
        JSONArray apps = JSON.parseObject(answer[0]).getJSONArray("apps");
        assertEquals(1, apps.getJSONObject(0).getIntValue("status"));
        assertEquals("index.js", apps.getJSONObject(0).getJSONObject("files")
                .getJSONArray("subdir").getJSONObject(0).getString("name"));
        assertEquals(0, apps.getJSONObject(1).getIntValue("status"));
    }

    @Test
    public void showMainControlAnswersTheLoadedConfigs() throws Exception {
        JSONObject answer = JSON.parseObject(bridge.call("debug_show_main_control", "{}")[0]);
        assertEquals("c1", answer.getJSONObject("common").getString("t"));
        assertEquals("p1", answer.getJSONObject("packages").getString("t"));
    }

    @Test
    public void removeAppsDeletesThePackages() throws Exception {
        assertNull(bridge.call("debug_remove_fcache_apps", "{}")[1]);
        assertFalse(new File(FCacheUtil.getFCacheRootPath(), "apps").exists());
    }

    /** A master config from the given url replaces the loaded one; its files come from its pathPrefix. */
    @Test
    public void updateMainControlLoadsTheGivenMasterConfig() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = path.equals("/master.json")
                    ? "{\"t\":\"m2\",\"common\":\"c2\",\"packages\":\"p2\",\"domain\":\"d2\",\"prefetch\":\"f2\","
                    + "\"prefixes\":\"x2\",\"pathPrefix\":\"" + base + "\"}"
                    : path.startsWith("/packages/") ? "{\"t\":\"p2\",\"apps\":[]}"
                    : path.startsWith("/domain/") ? "{\"t\":\"d2\",\"whitelist\":[]}"
                    : "{\"t\":\"" + path.substring(path.lastIndexOf('/') + 1).replace(".json", "") + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        String[] answer = bridge.call("debug_update_main_control", "{\"url\":\"" + base + "/master.json\"}");
        assertNull(answer[1]);
        assertEquals("p2", FCache.getGlobalConfigManager().getPackagesConfig().t);
        assertEquals("c2", FCache.getGlobalConfigManager().getCommonConfig().t);
    }

    /**
     * The packages config of the new master config names an app to fetch at start: its zip comes
     * from the common config's packageZipPrefix, is checked against the md5 and unzipped into
     * apps/name/version, and the page is told which apps came.
     */
    @Test
    public void updateMainControlDownloadsAndUnzipsThePackages() throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("index.js"));
            zip.write("var zipped = 1;".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        final byte[] zipped = zipBytes.toByteArray();
        final String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zipped)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes = (path.equals("/master.json")
                    ? "{\"t\":\"m3\",\"common\":\"c3\",\"packages\":\"p3\",\"domain\":\"d3\",\"prefetch\":\"f3\","
                    + "\"prefixes\":\"x3\",\"pathPrefix\":\"" + base + "\"}"
                    : path.startsWith("/common/") ? "{\"t\":\"c3\",\"packageZipPrefix\":\"" + base + "/pkg\"}"
                    : path.startsWith("/packages/") ? "{\"t\":\"p3\",\"apps\":[{\"n\":\"zipdemo\",\"v\":\"1.0.0\","
                    + "\"md5\":\"" + md5 + "\",\"type\":0,\"flag\":{\"loadType\":2,\"status\":0,\"priority\":1}}]}"
                    : path.startsWith("/domain/") ? "{\"t\":\"d3\",\"whitelist\":[]}"
                    : "{\"t\":\"" + path.substring(path.lastIndexOf('/') + 1).replace(".json", "") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            if (path.equals("/pkg/zipdemo/1.0.0/zipdemo.zip")) {
                bytes = zipped;
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        String[] answer = bridge.start("debug_update_main_control", "{\"url\":\"" + base + "/master.json\"}");
        for (int i = 0; i < 750 && answer[0] == null && answer[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject app = JSON.parseObject(answer[0]).getJSONArray("apps").getJSONObject(0);
        assertEquals("zipdemo", app.getString("name"));
        assertTrue(app.getBooleanValue("suc"));
        assertEquals("var zipped = 1;", new String(Files.readAllBytes(
                new File(FCacheUtil.getFCacheRootPath(), "apps/zipdemo/1.0.0/index.js").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void loadComboWithoutUrlIsRefused() throws Exception {
        assertTrue(String.valueOf(bridge.call("load_combo", "{}")[1]).contains("url is empty"));
    }

    /**
     * While the configured version of an app is still missing, a page is served from the newest
     * local version, and the configured version stays what the packages config says.
     */
    @Test
    public void servingAnOlderLocalVersionKeepsTheConfiguredOne() throws Exception {
        File root = FCacheUtil.getFCacheRootPath();
        write(new File(root, "config/packages.config"), "{\"t\":\"p1\",\"apps\":[{\"n\":\"demo\",\"v\":\"2.0.0\","
                + "\"type\":0,\"flag\":{\"loadType\":3,\"status\":0,\"updateType\":1}}]}");
        write(new File(root, "config/prefixes.config"), "{\"t\":\"x1\",\"rules\":{\"//m.example.com/\":{\"demo/\":\"demo\"}}}");
        write(new File(root, "apps/demo/1.0.0/abc.json"), "{\"cache\":{\"/demo/index.js\":\"index.js\"}}");
        try {
            assertTrue(FCache.getGlobalConfigManager().loadAndCheckConfig(null));
            FCacheResourceResponse response = FCache.newInstance().load(new FCacheRequest("https://m.example.com/demo/index.js"));
            assertEquals("var demo = 1;", FileUtil.getText(response.getInputStream()));
            assertEquals("2.0.0", FCache.getGlobalConfigManager().getPackagesConfig().apps.get(0).v);
        } finally {
            new File(root, "apps/demo/1.0.0/abc.json").delete();
        }
    }

    private static void write(File file, String text) {
        file.getParentFile().mkdirs();
        FileUtil.byteToFile(text.getBytes(StandardCharsets.UTF_8), file);
    }
}
