package mivevan.android.unicorn.urc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.unicorn.urc.ResourceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UrcBridgeTest {
    private HttpServer server;
    /**
     * Only page paths are recorded, never manifest fetches, so the counts below are page fetches
     * alone.
     */
    private final List<String> pageRequests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // Null when a test started no site, as in cacheQueryAnswersThePage.
        if (server != null) {
            server.stop(0);
        }
    }

    /** The page asks the URL cache by bridge name: a url with no manifest has no rule, no url is refused. */
    @Test
    public void cacheQueryAnswersThePage() throws Exception {
        PageBridge bridge = new PageBridge();
        // [0] is the answer as JSON text, [1] the error, null on success.
        String[] known = bridge.call("cacheQuery", "{\"url\":\"https://h5.test/none.html\"}");
        assertNull(known[1]);
        // the rule is the manifest as JSON text, "null" when there is none
        assertEquals("null", JSON.parseObject(known[0]).getString("rule"));
        // With no url, the error slot is set.
        assertNotNull(bridge.call("cacheQuery", "{}")[1]);
    }

    /** cacheFetch fetches the page's manifest and then the page into the cache; cacheRemove drops both. */
    @Test
    public void cacheFetchStoresThePageAndCacheRemoveDropsIt() throws Exception {
        // The url asks for a manifest with _fli_use_manifest=true. The site serves it as
        // page.fmanifest.json.
        String url = startSite() + "/page.html?_fli_use_manifest=true";
        PageBridge bridge = new PageBridge();
        // the remote switch that turns the URL cache on
        new InitConfigCenterTask().execute(RuntimeEnvironment.getApplication());
        OrangeConfig.getInstance().updateConfigs("urc-config", Collections.singletonMap("enableCache", "true"));
        // A null error only means the call was accepted. The fetch finishes later, hence the waits
        // below.
        assertNull(bridge.call("cacheFetch", "{\"url\":\"" + url + "\"}")[1]);
        awaitPageRequests(1);
        // The page request can arrive before the cache entry is written, so poll up to 100 times
        // 20 ms.
        for (int i = 0; i < 100 && ResourceManager.getInstance().getCacheObject(url) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(ResourceManager.getInstance().getCacheObject(url).file);
        // Once the manifest is cached, the rule is no longer the text "null".
        assertNotEquals("null", JSON.parseObject(bridge.call("cacheQuery", "{\"url\":\"" + url + "\"}")[0]).getString("rule"));

        assertNull(bridge.call("cacheRemove", "{\"url\":\"" + url + "\"}")[1]);
        assertEquals("null", JSON.parseObject(bridge.call("cacheQuery", "{\"url\":\"" + url + "\"}")[0]).getString("rule"));
    }

    /** cacheUpdate fetches a page again even while a fresh copy is cached. */
    @Test
    public void cacheUpdateFetchesAgain() throws Exception {
        String url = startSite() + "/page.html?_fli_use_manifest=true";
        PageBridge bridge = new PageBridge();
        bridge.call("cacheFetch", "{\"url\":\"" + url + "\"}");
        awaitPageRequests(1);
        // Let the first fetch settle so its requests are counted before the update.
        Thread.sleep(300);
        // The copy from cacheFetch is still fresh (maxAge 600), yet cacheUpdate must cause one
        // more page request.
        int before = pageRequests.size();
        assertNull(bridge.call("cacheUpdate", "{\"url\":\"" + url + "\"}")[1]);
        awaitPageRequests(before + 1);
    }

    /** cacheBatchFetch fetches every url of its configs; without configs it is refused. */
    @Test
    public void cacheBatchFetchFetchesEachConfig() throws Exception {
        String site = startSite();
        PageBridge bridge = new PageBridge();
        assertNull(bridge.call("cacheBatchFetch", "{\"configs\":[{\"url\":\"" + site + "/page.html?_fli_use_manifest=true\"},"
                + "{\"url\":\"" + site + "/other.html?_fli_use_manifest=true\"}]}")[1]);
        awaitPageRequests(2);
        // Each config's page path was requested. Manifest paths are never recorded here.
        assertTrue(pageRequests.contains("/page.html") && pageRequests.contains("/other.html"));
        // Without configs the error slot is set.
        assertNotNull(bridge.call("cacheBatchFetch", "{}")[1]);
    }

    /** A site whose pages each have a csr manifest (page.fmanifest.json) beside them. */
    private String startSite() throws Exception {
        // Kept in the field so tearDown stops it. Port 0 picks any free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            // Every manifest is the same: csr, version 1, maxAge 600.
            if (path.endsWith(".fmanifest.json")) {
                body = "{\"type\":\"csr\",\"version\":\"1\",\"maxAge\":600}";
            } else {
                pageRequests.add(path);
                body = "<html><body>cached</body></html>";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content type is chosen by suffix: JSON for manifests, HTML for pages.
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".json") ? "application/json" : "text/html");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void awaitPageRequests(int count) throws InterruptedException {
        // Up to 750 times 20 ms (15 s) for at least count pages. More may arrive, so only the
        // lower bound is checked.
        for (int i = 0; i < 750 && pageRequests.size() < count; i++) {
            Thread.sleep(20);
        }
        assertTrue(pageRequests.size() >= count);
    }
}
