package mivevan.android.launcher.btrip.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.unicorn.LocalGateway;
import mivevan.android.unicorn.urc.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The launcher's bridge handlers that ask the gateway (a local one here): the btrip token and the SSR page cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TokenAndSsrCacheBridgesTest {
    private LocalGateway gateway;
    private PageBridge bridge;

    @Before
    public void setUp() throws Exception {
        // URLs built from mtop.baseUrl reach this gateway, which records every request path and
        // answers from its data map.
        gateway = new LocalGateway();
        bridge = new PageBridge();
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next one starts with a fresh gateway and request list.
        gateway.stop();
    }

    /** update_btrip_token asks the gateway for the corp's token, answers it and reports the update; an empty token is an error. */
    @Test
    public void btripTokenIsFetchedForTheCorpAndSetAsCookie() throws Exception {
        // Without corp_id the bridge fails before asking the gateway, which is why requests.get(0)
        // below is the corp-9 call.
        assertEquals("corpId is null", bridge.call("update_btrip_token", "{}")[1]);

        // With no data set the gateway answers no token, and that is reported as an error.
        String[] empty = bridge.call("update_btrip_token", "{\"corp_id\":\"corp-9\"}");
        assertEquals("btripToken is null", empty[1]);
        assertTrue(gateway.received("mtop.alitrip.hisv.btrip.user.getBtripToken"));
        assertTrue(gateway.requests.get(0).contains("corp-9"));

        // Data is keyed by the last part of the API name.
        gateway.data.put("getBtripToken", "{\"btripToken\":\"tok-1\"}");
        String[] r = bridge.call("update_btrip_token", "{\"corp_id\":\"corp-9\"}");
        assertNull(r[1], r[1]);
        assertEquals("tok-1", JSON.parseObject(r[0]).getString("btrip_token"));
        // the update is reported with the token's length only
        String hits = UTAnalytics.getInstance().getDefaultTracker().getHits().toString();
        // "tok-1" is 5 characters, hence len=5.
        assertTrue(hits, hits.contains("alibtrip:btripToken update success") && hits.contains("len=5"));
    }

    /**
     * update_ssr_cache fetches a page with a cache rule into the cache once while it is fresh;
     * update_auto_ssr_cache with force_delete drops the copy and fetches it again; without a url
     * the preload config is asked for its rids.
     */
    @Test
    public void ssrCacheHandlersFetchThePageOrThePreloadConfig() throws Exception {
        // The config center must be set up before configs can be pushed into it.
        new InitConfigCenterTask().execute(RuntimeEnvironment.getApplication());
        Map<String, String> urc = new HashMap<>();
        urc.put("enableCache", "true");
        urc.put("url_rules", "[{\"url\":\".*127.0.0.1.*/trip/ssr.html.*\",\"type\":\"csr\",\"maxAge\":600}]");
        OrangeConfig.getInstance().updateConfigs("urc-config", urc);
        String url = System.getProperty("mtop.baseUrl") + "/trip/ssr.html";

        // The answer comes at once; the fetch runs in the background, hence the waits.
        assertNotNull(bridge.call("update_ssr_cache", "{\"url\":\"" + url + "\"}")[0]);
        awaitRequests("/trip/ssr.html", 1);
        for (int i = 0; i < 100 && ResourceManager.getInstance().getCacheObject(url) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(ResourceManager.getInstance().getCacheObject(url));
        // The copy is still fresh, so a second call must not fetch again; 500 ms gives a stray
        // fetch time to show up.
        bridge.call("update_ssr_cache", "{\"url\":\"" + url + "\"}");
        Thread.sleep(500);
        assertEquals(1, count("/trip/ssr.html"));

        // force_delete drops the fresh copy, so the page is fetched a second time.
        assertNotNull(bridge.call("update_auto_ssr_cache", "{\"url\":\"" + url + "\",\"force_delete\":true}")[0]);
        awaitRequests("/trip/ssr.html", 2);

        OrangeConfig.getInstance().updateConfigs("zenvelix_unicorn", Collections.singletonMap("ssr_preload_rids", "rid-7"));
        // Without a url the rids come from the "ssr_preload_rids" config and are sent in an mget
        // request.
        assertNotNull(bridge.call("update_auto_ssr_cache", "{}")[0]);
        assertTrue(gateway.received("mtop.trip.fcecore.api.mget"));
        assertTrue(gateway.requests.get(gateway.requests.size() - 1).contains("rid-7"));
    }

    /**
     * Counts recorded requests whose path starts with the given one.
     */
    private int count(String path) {
        int n = 0;
        for (String request : gateway.requests) {
            if (request.startsWith(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Polls up to 500 × 20 ms = 10 s, then asserts the exact count, so extra requests fail the
     * test too.
     */
    private void awaitRequests(String path, int n) throws InterruptedException {
        for (int i = 0; i < 500 && count(path) < n; i++) {
            Thread.sleep(20);
        }
        assertEquals(n, count(path));
    }
}
