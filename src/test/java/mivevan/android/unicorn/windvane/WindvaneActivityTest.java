package mivevan.android.unicorn.windvane;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.taobao.btrip.R;

import java.time.Duration;

import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.windvane.InitUcCoreTask;
import mivevan.android.unicorn.refresh.H5PullContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindvaneActivityTest {

    /**
     * Each test opens the container, so the program services are started before every test.
     */
    @Before
    public void startServices() {
        ProgramServices.start();
    }

    /** zenvelix://wv_webview shows the page under its bar and loads it; the page's WebAppInterface.pop call closes the screen and is answered. */
    @Test
    public void pageLoadsAndPopClosesThroughTheBridge() {
        Context app = RuntimeEnvironment.getApplication();
        // the container's own debug switch: open pages outside the domain white list
        app.getSharedPreferences("h5inspector", Context.MODE_PRIVATE).edit().putBoolean("h5UrlAuthCheck", false).commit();
        String url = "https://m.example.com/wv.html";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://wv_webview")).putExtra("url", url);
        // visible() attaches and lays out the window, which gives the container the height checked
        // below.
        WindvaneActivity activity = Robolectric.buildActivity(WindvaneActivity.class, intent).setup().visible().get();

        H5PullContainer container = activity.findViewById(R.id.trip_pull_container);
        // the page has room under the bar
        assertTrue(container.getHeight() > 0);
        WVUCWebView webView = (WVUCWebView) container.getContentView();
        // The shadow of the core view records the loaded URL, the script interfaces and the last
        // evaluated script.
        ShadowWebView core = shadowOf(webView.getCoreView());
        assertEquals(url, core.getLastLoadedUrl());

        // what the page's script calls: window.__windvane__.call(plugin, action, params, callbackId)
        WVUCWebView.BridgeEntry entry = (WVUCWebView.BridgeEntry) core.getJavascriptInterface(WVUCWebView.BRIDGE_NAME);
        entry.call("WebAppInterface", "pop", "{}", "cb1");
        // the only page on the stack opens home first and finishes 500 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(activity.isFinishing());
        // The answer reaches the page as onCallback with the same id and true for success.
        assertTrue(core.getLastEvaluatedJavascript().contains("onCallback(\"cb1\",true"));
    }

    /** The page's WVNative.openWindow opens the url it names through the router and is answered. */
    @Test
    public void openWindowOpensTheNamedPage() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("h5inspector", Context.MODE_PRIVATE).edit().putBoolean("h5UrlAuthCheck", false).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://wv_webview")).putExtra("url", "https://m.example.com/wv.html");
        // Without visible(): this test checks no layout.
        WindvaneActivity activity = Robolectric.buildActivity(WindvaneActivity.class, intent).setup().get();
        WVUCWebView webView = (WVUCWebView) ((H5PullContainer) activity.findViewById(R.id.trip_pull_container)).getContentView();
        ShadowWebView core = shadowOf(webView.getCoreView());

        WVUCWebView.BridgeEntry entry = (WVUCWebView.BridgeEntry) core.getJavascriptInterface(WVUCWebView.BRIDGE_NAME);
        entry.call("WVNative", "openWindow", "{\"url\":\"https://m.example.com/next.html\"}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(core.getLastEvaluatedJavascript().contains("onCallback(\"cb2\",true"));
        // The router starts the named page as a new activity, with the url as an extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://m.example.com/next.html", opened.getStringExtra("url"));
    }

    /**
     * The activity comes back through the one-element array, while the shadow of its core view is
     * the return value.
     */
    private ShadowWebView openPage(WindvaneActivity[] activity) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("h5inspector", Context.MODE_PRIVATE).edit().putBoolean("h5UrlAuthCheck", false).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://wv_webview")).putExtra("url", "https://m.example.com/wv.html");
        activity[0] = Robolectric.buildActivity(WindvaneActivity.class, intent).setup().get();
        WVUCWebView webView = (WVUCWebView) ((H5PullContainer) activity[0].findViewById(R.id.trip_pull_container)).getContentView();
        return shadowOf(webView.getCoreView());
    }

    /**
     * Idling afterwards runs any work the bridge posted to the main thread before the test checks
     * the answer.
     */
    private static void call(ShadowWebView core, String plugin, String action, String params, String callbackId) {
        ((WVUCWebView.BridgeEntry) core.getJavascriptInterface(WVUCWebView.BRIDGE_NAME)).call(plugin, action, params, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WVNative.nativeBack closes the page and hands the page's result back to it. */
    @Test
    public void nativeBackClosesThePageWithItsResult() {
        WindvaneActivity[] activity = new WindvaneActivity[1];
        ShadowWebView core = openPage(activity);
        call(core, "WVNative", "nativeBack", "{\"result\":\"done\"}", "cb3");
        // the only page on the stack opens home first and finishes 500 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity[0].isFinishing());
        // On failure, the message shows the last script sent to the page.
        assertTrue(core.getLastEvaluatedJavascript(), core.getLastEvaluatedJavascript().contains("onCallback(\"cb3\",true"));
        // The result the page passed in must come back in the callback's data.
        assertTrue(core.getLastEvaluatedJavascript().contains("done"));
    }

    /** After WebAppInterface.enableHookNativeBack the back key asks the page first instead of closing. */
    @Test
    public void hookedBackKeyAsksThePage() {
        WindvaneActivity[] activity = new WindvaneActivity[1];
        ShadowWebView core = openPage(activity);
        call(core, "WebAppInterface", "enableHookNativeBack", "{}", "cb4");
        assertTrue(core.getLastEvaluatedJavascript().contains("onCallback(\"cb4\",true"));
        activity[0].onBackPressed();
        // This waits the same 500 ms after which an unhooked back would have finished the screen.
        // Not finishing here shows that the page was asked instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity[0].isFinishing());
        assertTrue(core.getLastEvaluatedJavascript(), core.getLastEvaluatedJavascript().contains("_windvane_backControl"));
    }

    /** The launch task InitUcCoreTask registers the app's WVDevelopTool; a page's configCenterData call is answered. */
    @Test
    public void developToolAnswersConfigCenterData() {
        // This runs before the page opens, because the bridge makes a plugin only when the page
        // first calls it. The tool must already be registered by then.
        new InitUcCoreTask().execute(RuntimeEnvironment.getApplication());
        WindvaneActivity[] activity = new WindvaneActivity[1];
        ShadowWebView core = openPage(activity);
        call(core, "WVDevelopTool", "configCenterData", "{}", "cb5");
        assertTrue(core.getLastEvaluatedJavascript(), core.getLastEvaluatedJavascript().contains("onCallback(\"cb5\",true"));
    }
}
