package mivevan.android.unicorn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;
import mivevan.android.unicorn.webview.TripJsContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreloadSpmCheckTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * A web page that reports its spm (toUT event 2001) becomes the page's spm, and the page
     * trackers' spm watcher preloads the SSR entry that this spm triggers.
     */
    @Test
    public void pageSpmTriggersItsPreload() throws Exception {
        // The server thread adds to this list while the test thread reads it, so it needs a list
        // that is safe to read during writes.
        final List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the URL on 64 reads the real port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestURI().toString());
            // Manifest requests get a csr manifest JSON and every other path gets a small page.
            // The length is sent up front, so the response is not chunked.
            byte[] body = (path.endsWith(".fmanifest.json") ? "{\"type\":\"csr\",\"version\":\"1\",\"maxAge\":600}"
                    : "<html><body>next</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // This URL must be the same as the preload config's url below, or the spm finds no entry
        // to preload.
        String next = "http://127.0.0.1:" + server.getAddress().getPort() + "/next.html?_fli_use_manifest=true";

        ProgramServices.start();
        // the inspector's setting that lets any page call the bridge (no domain is trusted by default)
        RuntimeEnvironment.getApplication().getSharedPreferences("h5inspector", Context.MODE_PRIVATE)
                .edit().putBoolean("h5UrlAuthCheck", false).commit();
        // The trigger "b" has to match the spm reported below ("a.b.c.d"), since the test expects
        // this entry to be preloaded.
        PreloadConfigManager.getInstance().setOtherSSRConfig(JSON.parseObject(
                "{\"ssr_preload_config\":[{\"url\":\"" + next + "\",\"trigger_spms\":\"b\"}]}"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview"))
                .putExtra("url", "https://m.example.com/list.html");
        ActWebviewActivity activity = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        // Runs the work posted while the activity is set up, so the fragment and its web view
        // exist before the bridge call.
        shadowOf(Looper.getMainLooper()).idle();

        new TripJsContext(((BaseWebviewFragment) activity.getCurrentFragment()).getWebView())
                .alitripNativeCall("bridge://toUT", "{\"event_id\":\"2001\",\"spm-cnt\":\"a.b.c.d\"}");
        boolean preloaded = false;
        // Polls for up to about 15 s (750 rounds of 20 ms). Each round idles the main looper,
        // because the preload can post work back to it.
        for (int i = 0; i < 750 && !preloaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String request : requests) {
                // the page itself (after its manifest), fetched into the cache
                preloaded |= request.startsWith("/next.html?");
            }
            Thread.sleep(20);
        }
        // On failure, the message lists every request the server saw.
        assertTrue(requests.toString(), preloaded);
        assertEquals("a.b.c.d", activity.getPageSpmCnt());
    }
}
