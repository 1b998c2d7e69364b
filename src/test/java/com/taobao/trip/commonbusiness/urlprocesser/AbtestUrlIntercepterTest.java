package com.taobao.trip.commonbusiness.urlprocesser;

import mivevan.android.launcher.inittask.task.ProgramServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.orange.OrangeConfig;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.ServiceProvider;
import mivevan.android.getit.internal.ServiceRegistry;
import mivevan.android.launcher.inittask.IdleTaskGroup;
import mivevan.android.launcher.inittask.task.InitGetitTask;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterIntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The idle launch task fetches the A/B buckets from the gateway; the router filter that
 * InitGetitTask registers then rewrites a matching URL: REPLACE moves it to the bucket's host and
 * path, ADD appends the suffix and sends a webview marker to the web container. Other URLs pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbtestUrlIntercepterTest {
    private HttpServer server;

    /**
     * One bucketMap entry. Its configs value is a JSON string, URL-encoded on top.
     */
    private static String bucket(String key, String configs) throws Exception {
        return "\"" + key + "\":{\"bucketId\":\"1\",\"extInfo\":{\"configs\":\""
                + URLEncoder.encode(configs, "UTF-8") + "\"}}";
    }

    @Before
    public void setUp() throws Exception {
        // The bucket key is the path alone outside release and host + path in release: both given.
        String replace = "\"processType\":\"REPLACE\",\"url\":\"trip.example%2Fnewdetail\"";
        // The url and suffix are already percent-encoded inside configs, and bucket() encodes them
        // once more. The asserts expect both layers removed: trip.example/newdetail and
        // ab_fli_webview=1.
        String add = "\"processType\":\"ADD\",\"suffixValue\":\"ab_fli_webview%3D1\"";
        // Four buckets: REPLACE on /detail and hotel/detail, and ADD on /list and hotel/list.
        String answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bucketMap\":{"
                + bucket("r1", "{" + replace + ",\"authorityAndPath\":\"/detail\"}") + ","
                + bucket("r2", "{" + replace + ",\"authorityAndPath\":\"hotel/detail\"}") + ","
                + bucket("a1", "{" + add + ",\"authorityAndPath\":\"/list\"}") + ","
                + bucket("a2", "{" + add + ",\"authorityAndPath\":\"hotel/list\"}") + "}}}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            // Only the checkabtest call gets the buckets. Any other gateway call gets an empty
            // success.
            byte[] body = (exchange.getRequestURI().toString().contains("mtop.alitrip.tripabtest.checkabtest")
                    ? answer : "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        // The registry outlives each Robolectric application. A non-empty RouterIntentFilter list
        // means the services are already up.
        if (ServiceRegistry.get(RouterIntentFilter.class).isEmpty()) {
            ProgramServices.start(); // once a test JVM, as the app does once a process
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Test
    public void bucketsFetchedAtLaunchRewriteMatchingUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Turns on the zenvelix_common_ab_url config with vaild set to 1, before the fetch and
        // before any filter runs.
        OrangeConfig.getInstance().updateConfigs("zenvelix_common_ab_url", Collections.singletonMap("vaild", "1"));
        RouterIntentFilter intercept = null;
        // provide() can throw an Error for a filter whose code is not built. Such filters are
        // skipped; only the AbtestUrlIntercepter is kept.
        for (ServiceProvider<RouterIntentFilter> provider : ServiceRegistry.get(RouterIntentFilter.class)) {
            try {
                RouterIntentFilter filter = provider.provide();
                if (filter instanceof AbtestUrlIntercepter) {
                    intercept = filter;
                }
            } catch (Error notInThisBuild) {
                // Filters of other parts that are not built yet.
            }
        }
        assertNotNull(intercept);
        Task fetch = null;
        // Finds the fetch task by name. A renamed task leaves fetch null, and run throws.
        for (Task task : new IdleTaskGroup().getTasks()) {
            if ("UrlAbtestProcesser".equals(task.getName())) {
                fetch = task;
            }
        }
        // Runs the task directly instead of waiting for idle. Its gateway call finishes on another
        // thread.
        fetch.run(app);

        Intent replaced = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://hotel/detail?id=7"));
        // Retries until the buckets have arrived, up to 100 times, 50 ms apart. Each round resets
        // the URL and filters it again; a path still at /detail means no rewrite yet.
        for (int i = 0; i < 100 && replaced.getData().getPath().equals("/detail"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            replaced.setData(Uri.parse("zenvelix://hotel/detail?id=7"));
            RouterChain chain = new RouterChain();
            chain.addFilter(intercept);
            chain.doFilter(app, replaced);
        }
        // REPLACE changes the host and path but keeps the scheme and the query.
        assertEquals("zenvelix://trip.example/newdetail?id=7", replaced.getData().toString());

        // The buckets are loaded by now, so one pass is enough.
        Intent added = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://hotel/list?id=7"));
        RouterChain chain = new RouterChain();
        chain.addFilter(intercept);
        chain.doFilter(app, added);
        // ADD sends the link to act_webview with the suffix added and the original query kept.
        assertEquals("act_webview", added.getData().getAuthority());
        assertEquals("1", added.getData().getQueryParameter("ab_fli_webview"));
        assertEquals("7", added.getData().getQueryParameter("id"));

        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://hotel/home?id=7"));
        chain = new RouterChain();
        chain.addFilter(intercept);
        chain.doFilter(app, other);
        // No bucket matches /home, so the URL is left as it was.
        assertEquals("zenvelix://hotel/home?id=7", other.getData().toString());
    }
}
