package mivevan.android.h5inspector.coeus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;
import mivevan.android.unicorn.webview.TripJsContext;
import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoeusBridgeTest {

    /**
     * A debug page starts the Coeus session (to the socket address it names), asks its status and
     * stops it, each call answered through the page's callback.
     */
    @Test
    public void pageStartsAsksAndStopsCoeus() {
        // The setting is committed before the page opens.
        ProgramServices.start();
        // the inspector's setting that lets any page call debug-level methods
        RuntimeEnvironment.getApplication().getSharedPreferences("h5inspector", Context.MODE_PRIVATE)
                .edit().putBoolean("h5UrlAuthCheck", false).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview"))
                .putExtra("url", "https://m.example.com/coeus.html");
        ActWebviewActivity activity = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        // Idling lets the fragment and its web view be created before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TripWebview webView = ((BaseWebviewFragment) activity.getCurrentFragment()).getWebView();
        // This is the page's entry for bridge calls on that web view.
        TripJsContext page = new TripJsContext(webView);

        // nothing listens on port 1: the session is still marked open, as the SDK does
        assertEquals("cb({\"isWorking\":true})", call(webView, page, "start_coeus_debug", "\"url\":\"ws://127.0.0.1:1\","));
        assertEquals("cb({\"isWorking\":true})", call(webView, page, "get_coeus_status", ""));
        assertEquals("cb({\"isWorking\":false})", call(webView, page, "stop_coeus_debug", ""));
        // Stopping clears the static debug id, so later page opens join no session.
        assertTrue(OpenCoeus.sDebugId.isEmpty());
    }

    private static String call(TripWebview webView, TripJsContext page, String method, String params) {
        page.alitripNativeCall("bridge://" + method, "{" + params + "\"success_callback\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView.getCoreView()).getLastEvaluatedJavascript();
        // Only the text after "&& " in the evaluated script is kept, for example "...&& cb({...})"
        // gives "cb({...})".
        return js.substring(js.indexOf("&& ") + 3);
    }
}
