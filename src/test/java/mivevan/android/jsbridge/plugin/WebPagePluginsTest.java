package mivevan.android.jsbridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.login_impl.login_impl.utils.BtripLoginStateHandler;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;
import mivevan.android.unicorn.webview.TripJsContext;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Handlers that work on the page's container (its title bar, pull refresh), called from a web page
 * in zenvelix://act_webview: the container's web view hands itself to the bridge, and its fragment
 * is the web view's UI adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagePluginsTest {
    private BaseWebviewFragment fragment;
    private TripWebview webView;
    private int calls;

    @Before
    public void openPage() {
        ProgramServices.start();
        // the inspector's setting that lets a page that no domain list names call level-1 methods
        RuntimeEnvironment.getApplication().getSharedPreferences("h5inspector", Context.MODE_PRIVATE)
                .edit().putBoolean("h5UrlAuthCheck", false).commit();
        open("https://m.example.com/page.html");
    }

    private void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview")).putExtra("url", url);
        ActWebviewActivity host = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (BaseWebviewFragment) host.getCurrentFragment();
        webView = fragment.getWebView();
    }

    /** With the domain check on (its default), a level-2 method answers the login page's host, a host of the manifest's list, and refuses another. */
    @Test
    public void levelTwoMethodAnswersAListedHostOnly() throws Exception {
        // the setting as the container reads it (the app the process started with)
        SharedPreferences inspector = StaticContext.context().getSharedPreferences("h5inspector", Context.MODE_PRIVATE);
        inspector.edit().remove("h5UrlAuthCheck").commit();
        try {
            open(BtripLoginStateHandler.getBtripLoginUrl());
            assertNotNull(call("set_webview_title", "\"title\":\"Trips\",")[0]);

            open("https://m.example.com/page.html");
            String[] refused = call("set_webview_title", "\"title\":\"Trips\",");
            assertTrue(refused[1], refused[1].contains("no_permission"));
        } finally {
            inspector.edit().putBoolean("h5UrlAuthCheck", false).commit();
        }
    }

    @Test
    public void titleBarHandlersWorkOnTheContainersBar() throws Exception {
        JSONObject immersed = JSON.parseObject(call("is_immersed_titlebar", "")[0]);
        assertEquals("false", immersed.getString("is_immersed_titlebar"));
        assertEquals(fragment.getTitleBar().geTitleBarHeight(), immersed.getIntValue("nav_height"));

        // without "items" the button goes to the right slot; a tap with no click_callback fires the
        // navbar event with index 0
        assertNotNull(call("set_webview_right_button", "\"title\":\"OK\",")[0]);
        View header = fragment.getView().findViewById(R.id.webview_general_header);
        View ok = find(header, "OK");
        assertNotNull("the bar shows the button", ok);
        while (!ok.hasOnClickListeners()) {
            ok = (View) ok.getParent();
        }
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView.getCoreView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("WV.NavBar.RightItemClick") && js.contains("\"index\":\"0\""));

        // with a click_callback, a tap on the left (back) button asks the page's own handler first
        assertNotNull(call("set_webview_left_button", "\"click_callback\":\"onClose\",")[0]);
        firstClickable(header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        js = shadowOf(webView.getCoreView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("typeof onClose == 'function'"));
        assertNotNull(call("append_menu", "\"title\":\"Help\",\"icon\":\"&#xe601;\",\"click_handler\":\"onMenu\",")[0]);

        // set_ui hides the bar's content, then shows it again
        assertNotNull(call("set_ui", "\"titlebar_display\":\"hide\",")[0]);
        assertFalse(find(header, "OK").isShown());
        assertNotNull(call("set_ui", "\"titlebar_display\":\"show\",")[0]);
        assertTrue(find(header, "OK").isShown());
    }

    @Test
    public void pullRefreshFollowsThePageAndABadColourIsRefused() throws Exception {
        assertNotNull(call("set_enable_pullrefresh", "\"enable\":\"YES\",")[0]);
        assertNotNull(call("set_enable_pullrefresh", "\"text_color\":\"not-a-colour\",")[1]);
    }

    /** mock_touch taps the page's web view at the given point: a down, then an up. */
    @Test
    public void mockTouchTapsThePage() throws Exception {
        List<String> touches = new CopyOnWriteArrayList<>();
        webView.setOnTouchListener((v, e) -> touches.add(e.getAction() + "@" + (int) e.getX() + "," + (int) e.getY()));
        call("mock_touch", "\"x_area\":12,\"y_area\":34,");
        assertEquals(Arrays.asList("0@12,34", "1@12,34"), touches);
    }

    /** long_press_save_image with enable false turns off the page's long-press image saving (on by default). */
    @Test
    public void longPressSaveImageFollowsThePage() throws Exception {
        assertTrue(webView.isLongPressSaveImage());
        assertNotNull(call("long_press_save_image", "\"enable\":false,")[0]);
        assertFalse(webView.isLongPressSaveImage());
    }

    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls a bridge method from the page; returns {success argument, failure argument}. */
    private String[] call(String method, String params) throws InterruptedException {
        String id = String.valueOf(++calls);
        new TripJsContext(webView).alitripNativeCall("bridge://" + method,
                "{" + params + "\"success_callback\":\"ok" + id + "\",\"fail_callback\":\"fail" + id + "\"}");
        String[] result = new String[2];
        for (int n = 0; n < 100 && result[0] == null && result[1] == null; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView.getCoreView()).getLastEvaluatedJavascript();
            for (int i = 0; i < 2 && js != null; i++) {
                String head = "&& " + (i == 0 ? "ok" : "fail") + id + "(";
                if (js.contains(head)) {
                    result[i] = js.substring(js.indexOf(head) + head.length(), js.length() - 1);
                }
            }
            Thread.sleep(10);
        }
        return result;
    }
}
