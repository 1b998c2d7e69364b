package mivevan.android.unicorn.windvane;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;

import androidx.test.core.app.ApplicationProvider;

import com.taobao.btrip.R;

import mivevan.android.unicorn.refresh.H5PullContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindvaneActivityTest {

    /** zenvelix://wv_webview loads the page; the page's WebAppInterface.pop call closes the screen and is answered. */
    @Test
    public void pageLoadsAndPopClosesThroughTheBridge() {
        Context app = ApplicationProvider.getApplicationContext();
        // the container's own debug switch: open pages outside the domain white list
        app.getSharedPreferences("h5inspector", Context.MODE_PRIVATE).edit().putBoolean("h5UrlAuthCheck", false).commit();
        String url = "https://m.example.com/wv.html";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://wv_webview")).putExtra("url", url);
        WindvaneActivity activity = Robolectric.buildActivity(WindvaneActivity.class, intent).setup().get();

        H5PullContainer container = activity.findViewById(R.id.trip_pull_container);
        WVUCWebView webView = (WVUCWebView) container.getContentView();
        ShadowWebView core = shadowOf(webView.getCoreView());
        assertEquals(url, core.getLastLoadedUrl());

        // what the page's script calls: window.__windvane__.call(plugin, action, params, callbackId)
        WVUCWebView.BridgeEntry entry = (WVUCWebView.BridgeEntry) core.getJavascriptInterface(WVUCWebView.BRIDGE_NAME);
        entry.call("WebAppInterface", "pop", "{}", "cb1");

        assertTrue(activity.isFinishing());
        assertTrue(core.getLastEvaluatedJavascript().contains("onCallback(\"cb1\",true"));
    }
}
