package mivevan.android.poplayer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.taobao.btrip.R;
import com.taobao.orange.OrangeConfig;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.inittask.IdleTaskGroup;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.poplayer.PoplayerRequestManager;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;
import mivevan.android.unicorn.interfaces.ITrackSetter;
import mivevan.android.unicorn.webview.TripJsContext;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * show_poplayer: with the CRM pop switch on in the config centre, a web page asks the gateway (a
 * local one here) for its page's pop resources and the answered pop is shown over the page; opening
 * another page from it removes the pop (the RemovePoplayer router filter). The pop's page takes its
 * pop out of the answer kept on the device (reduce_local_cache). A page that reports its spm gets
 * its pops without a bridge call, once the idle group has started InitPoplayer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPoplayerBridgeTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("mtop.baseUrl");
    }

    @Before
    public void startGatewayAndPops() throws Exception {
        long now = System.currentTimeMillis();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = URLDecoder.decode(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            String data = "{}";
            if (request.contains("mtop.zenvelix.crm.popresource")) {
                requests.add(request);
                data = "{\"success\":\"true\",\"result\":[{\"popInfo\":"
                        + "{\"type\":\"webview\",\"poplayerUrl\":\"https://m.example.com/crm.html\"},\"resource\":{\"crmId\":\"c9\","
                        // kept on the device for an hour
                        + "\"clientCacheEnabled\":true,\"clientCacheStartTime\":" + (now - 1000)
                        + ",\"clientCacheEndTime\":" + (now + 3600_000) + "}}]}";
            }
            byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        // the CRM switch, as the config server would deliver it
        OrangeConfig.getInstance().updateConfigs("trip_crm_pop_config",
                Collections.singletonMap("enable_crm_poplayer", "1"));
        app.getSharedPreferences("h5inspector", Context.MODE_PRIVATE).edit().putBoolean("h5UrlAuthCheck", false).commit();
    }

    @Test
    public void pageAsksForItsPopsAndTheAnsweredPopShows() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview"))
                .putExtra("url", "https://m.example.com/host.html");
        ActWebviewActivity host = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebviewFragment page = (BaseWebviewFragment) host.getCurrentFragment();
        // the page's tracking spm, which the web container keeps for its page
        ((ITrackSetter) page).setSpmCnt("181.555.0.0");

        TripWebview hostView = page.getWebView();
        new TripJsContext(hostView).alitripNativeCall("bridge://show_poplayer",
                "{\"success_callback\":\"ok1\",\"fail_callback\":\"fail1\"}");
        TripWebview pop = waitForPop(host);
        assertTrue(requests.toString(), requests.size() > 0 && requests.get(0).contains("mtop.zenvelix.crm.popresource")
                && requests.get(0).contains("181.555"));
        assertNotNull("no pop shown; requests " + requests, pop);
        assertEquals("https://m.example.com/crm.html", shadowOf(pop.getCoreView()).getLastLoadedUrl());

        // reduce_local_cache: the pop's page drops its pop from the answer kept for the page's spm
        PoplayerRequestManager cache = PoplayerRequestManager.getInstance();
        assertEquals("c9", cache.loadCacheConfig("181.555").getResult().get(0).getResource().getString("crmId"));
        new TripJsContext(pop).alitripNativeCall("bridge://reduce_local_cache",
                "{\"success_callback\":\"ok2\",\"fail_callback\":\"fail2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(pop.getCoreView()).getLastEvaluatedJavascript().contains("ok2("));
        assertNull(cache.loadCacheConfig("181.555"));

        // RemovePoplayer: leaving the page for another takes its pops away
        assertTrue(UniApi.getNavigator().openPage(host, "https://m.example.com/next.html", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GetIt.get(Poplayer.class).hasPoplayer(host));
    }

    /** InitPoplayer, which the idle group starts, shows a page's pops once the page reports its spm. */
    @Test
    public void pageThatReportsItsSpmGetsItsPops() throws Exception {
        Task init = new IdleTaskGroup().getCacheTasks().get("InitPoplayer");
        init.run(RuntimeEnvironment.getApplication());
        assertTrue(init.error, init.succ);
        Activity page = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // as a page, or the tracking bridge, reports the page's spm
        UniApi.getUserTracker().updatePageSpmCnt(page, "181.777.0.0");
        TripWebview pop = waitForPop(page);
        assertNotNull("no pop shown; requests " + requests, pop);
        assertTrue(requests.toString(), requests.toString().contains("181.777"));
    }

    /** A web container page opened by its link alone, with no page URL handed to it, gets its pops too. */
    @Test
    public void webContainerPageWithoutAPageUrlGetsItsPops() throws Exception {
        Task init = new IdleTaskGroup().getCacheTasks().get("InitPoplayer");
        init.run(RuntimeEnvironment.getApplication());
        assertTrue(init.error, init.succ);
        Activity page = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://webview"))).setup().visible().get();
        UniApi.getUserTracker().updatePageSpmCnt(page, "181.778.0.0");
        assertNotNull("no pop shown; requests " + requests, waitForPop(page));
    }

    private static TripWebview waitForPop(Activity host) throws InterruptedException {
        TripWebview pop = null;
        for (int i = 0; i < 250 && pop == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            pop = popView(host);
        }
        return pop;
    }

    private static TripWebview popView(Activity host) {
        ViewGroup container = host.findViewById(R.id.poplayer_penetrate_view_id);
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TripWebview) {
                return (TripWebview) child;
            }
        }
        return null;
    }
}
