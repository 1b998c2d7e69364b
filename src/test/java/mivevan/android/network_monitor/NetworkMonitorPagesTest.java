package mivevan.android.network_monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import anet.channel.status.NetworkStatusHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;

import mivevan.android.configcenter.InitConfigCenterTask;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.PageBridge;
import mivevan.android.launcher.inittask.PreRunTaskGroup;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The network monitor that the pre-run group starts, switched on by its remote config, as web
 * pages and page requests see it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorPagesTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("mtop.baseUrl");
    }

    /** A run of slow web page opens (here two over 0 ms) shows the weak-network toast; one does not. */
    @Test
    public void slowPageOpensShowTheToast() throws Exception {
        startMonitor("{\"time_ms\":0,\"count\":2}");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview"))
                .putExtra("url", "http://127.0.0.1:1/slow.html");
        ActWebviewActivity activity = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView core = ((BaseWebviewFragment) activity.getCurrentFragment()).getWebView().getCoreView();
        // the engine's page callbacks, as a page load calls them
        WebViewClient client = shadowOf(core).getWebViewClient();

        openSlowly(client, core);
        assertFalse(ShadowToast.showedToast("网速慢"));
        openSlowly(client, core);
        for (int i = 0; i < 300 && !ShadowToast.showedToast("网速慢"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ShadowToast.showedToast("网速慢"));
    }

    /**
     * A page request made through the network part is measured; a failed page request answers
     * the page with the monitor's status, which shows that measured speed.
     */
    @Test
    public void failedPageRequestCarriesTheMeasuredNetwork() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"city\":\"hz\"}}".getBytes(StandardCharsets.UTF_8);
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
                // answer at once
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        PageBridge bridge = new PageBridge();
        startMonitor("");
        String mtop = "{\"api\":\"mtop.trip.test.echo\",\"v\":\"1.0\"}";
        assertNull(bridge.call("mtop", mtop)[1]);

        server.stop(0);
        server = null;
        String[] failed = bridge.call("mtop", mtop);
        assertNotNull(failed[1]);
        JSONObject status = JSON.parseObject(JSON.parseObject(failed[1]).getString("btrip_ext"));
        assertTrue(failed[1], Double.parseDouble(status.getString("speed")) > 0);
    }

    /** A switch from wifi to cellular while connected is reported with the new network's status. */
    @Test
    public void wifiToCellularSwitchIsReported() throws Exception {
        startMonitor("");
        BtripNetworkMonitor.getInstance().onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus.WIFI);
        BtripNetworkMonitor.getInstance().onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus.G4);
        String hits = "";
        for (int i = 0; i < 300 && !hits.contains("\"type\":\"G4\""); i++) {
            Thread.sleep(10);
            hits = UTAnalytics.getInstance().getDefaultTracker().getHits().toString();
        }
        assertTrue(hits, hits.contains("network_diagnosis") && hits.contains("\"type\":\"G4\""));
    }

    private static void startMonitor(String pageOutOfTime) {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        new InitConfigCenterTask().execute(app);
        Task task = new PreRunTaskGroup().getCacheTasks().get("InitBtripNetworkMonitorTask");
        task.run(app);
        assertTrue(task.error, task.succ);
        Map<String, String> config = new HashMap<>();
        config.put("enable", "true");
        config.put("no_network_toast", "{\"text\":\"网速慢\"}");
        config.put("open_page_out_of_time", pageOutOfTime);
        OrangeConfig.getInstance().updateConfigs("zenvelix_net_status", config);
    }

    private static void openSlowly(WebViewClient client, WebView core) throws InterruptedException {
        client.onPageStarted(core, "http://127.0.0.1:1/slow.html", null);
        Thread.sleep(5);
        client.onPageFinished(core, "http://127.0.0.1:1/slow.html");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
