package mivevan.android.poplayer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;
import mivevan.android.unicorn.webview.TripJsContext;
import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web page opens a pop layer through the bridge; the pop's own page reads its pop info, resource
 * and timings and closes itself, and the host page closes all of its pop layers.
 */
@RunWith(RobolectricTestRunner.class)
public class PoplayerBridgeTest {
    /**
     * A fragment of bridge parameters. It ends with a comma because call puts the callback names
     * after it inside one pair of braces.
     */
    private static final String POP = "\"poplayer\":[{\"popInfo\":{\"poplayerUrl\":\"https://m.example.com/pop.html\"},"
            + "\"resource\":{\"crmId\":\"c1\",\"spm\":\"181.1.2.3\"}}],";

    private ActWebviewActivity host;
    private TripWebview hostView;

    @Before
    public void openHostPage() {
        ProgramServices.start();
        // the inspector's setting that lets a page that no domain list names call the pop methods
        RuntimeEnvironment.getApplication().getSharedPreferences("h5inspector", Context.MODE_PRIVATE)
                .edit().putBoolean("h5UrlAuthCheck", false).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview"))
                .putExtra("url", "https://m.example.com/host.html");
        host = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        hostView = ((BaseWebviewFragment) host.getCurrentFragment()).getWebView();
    }

    /**
     * One test: the pop layers find their host through the page stack, which is kept for the
     * process's first application only (StaticContext), i.e. for the first test of a JVM.
     */
    @Test
    public void popsOpenReadResizeAndClose() {
        // A non-null success argument means the pop was opened.
        assertNotNull(call(hostView, "open_poplayer", POP)[0]);
        Poplayer poplayer = GetIt.get(Poplayer.class);
        assertTrue(poplayer.hasPoplayer(host));
        TripWebview pop = popView();
        assertEquals("https://m.example.com/pop.html", shadowOf(pop.getCoreView()).getLastLoadedUrl());

        JSONObject result = JSON.parseObject(call(pop, "get_poplayer_result", "")[0]);
        assertEquals("webview", result.getJSONObject("popInfo").getString("type"));
        assertEquals("c1", result.getJSONObject("resource").getString("crmId"));
        assertEquals("c1", JSON.parseObject(call(pop, "get_poplayer_resource", "")[0]).getString("crmId"));
        assertEquals("none", JSON.parseObject(call(pop, "get_poplayer_performance", "")[0]).getString("mode"));
        // the host page has no pop resource
        assertNotNull(call(hostView, "get_poplayer_resource", "")[1]);

        // The width is given in dp and the height as the name of a layout constant.
        assertNotNull(call(pop, "resize_poplayer", "\"width\":100,\"height\":\"MATCH_PARENT\",")[0]);
        // A width of 100 becomes UiUtils.dip2px(100) pixels.
        assertEquals(UiUtils.dip2px(100), pop.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, pop.getLayoutParams().height);
        // a size needs both width and height
        assertNotNull(call(pop, "resize_poplayer", "\"width\":100,")[1]);

        // the pop's page is gone with it, so it hears no answer
        call(pop, "close_poplayer", "");
        assertFalse(poplayer.hasPoplayer(host));
        assertNull(pop.getParent());

        // a pop opened by its url alone; the host page closes all of its pops
        call(hostView, "poplayer", "\"src\":\"https://m.example.com/float.html\",");
        shadowOf(Looper.getMainLooper()).idle();
        TripWebview floating = popView();
        assertEquals("https://m.example.com/float.html", shadowOf(floating.getCoreView()).getLastLoadedUrl());
        assertNotNull(call(hostView, "close_all_poplayer", "")[0]);
        assertFalse(poplayer.hasPoplayer(host));
        assertNull(floating.getParent());
        // an empty list opens nothing
        assertNotNull(call(hostView, "open_poplayer", "\"poplayer\":[],")[1]);
    }

    /**
     * Returns the first pop web view in the host's pop container. It fails the test when none is
     * shown.
     */
    private TripWebview popView() {
        ViewGroup container = host.findViewById(R.id.poplayer_penetrate_view_id);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TripWebview) {
                return (TripWebview) container.getChildAt(i);
            }
        }
        throw new AssertionError("no pop layer shown");
    }

    /**
     * A counter across all calls. It gives every call its own callback names, so an answer left
     * over from an earlier call is never read as the answer to this one.
     */
    private static int calls;

    /**
     * Calls a bridge method from the page in webView; returns {success argument, failure argument},
     * both null when the page heard no answer.
     */
    private static String[] call(TripWebview webView, String method, String params) {
        // params must be empty or end with a comma, because it is joined straight in front of the
        // callback names.
        String id = String.valueOf(++calls);
        new TripJsContext(webView).alitripNativeCall("bridge://" + method,
                "{" + params + "\"success_callback\":\"ok" + id + "\",\"fail_callback\":\"fail" + id + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last script evaluated in the page is read.
        String js = shadowOf(webView.getCoreView()).getLastEvaluatedJavascript();
        String[] result = new String[2];
        // The argument is everything after "&& okN(" up to the last character, which drops the
        // closing parenthesis. For example, "x && ok3({\"a\":1})" gives {"a":1}.
        for (int i = 0; i < 2 && js != null; i++) {
            String head = "&& " + (i == 0 ? "ok" : "fail") + id + "(";
            if (js.contains(head)) {
                result[i] = js.substring(js.indexOf(head) + head.length(), js.length() - 1);
            }
        }
        return result;
    }
}
