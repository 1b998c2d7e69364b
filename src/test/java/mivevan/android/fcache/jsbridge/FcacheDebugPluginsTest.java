package mivevan.android.fcache.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.jsbridge.PageBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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

    @Test
    public void loadComboWithoutUrlIsRefused() throws Exception {
        assertTrue(String.valueOf(bridge.call("load_combo", "{}")[1]).contains("url is empty"));
    }

    private static void write(File file, String text) {
        file.getParentFile().mkdirs();
        FileUtil.byteToFile(text.getBytes(StandardCharsets.UTF_8), file);
    }
}
