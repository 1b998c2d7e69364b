package mivevan.android.unicorn;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taobao.btrip.R;

import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActWebviewActivityTest {

    /** zenvelix://act_webview?url=... shows the page fragment with its title bar and loads the url. */
    @Test
    public void opensThePageWithItsTitleBar() {
        String url = "https://m.example.com/act.html?title=Hello";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview")).putExtra("url", url);
        ActWebviewActivity activity = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        BaseWebviewFragment fragment = (BaseWebviewFragment) activity.getCurrentFragment();
        TripWebview webView = fragment.getWebView();
        assertNotNull(webView);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.webview_general_header).getVisibility());
        assertEquals(url, shadowOf(webView.getCoreView()).getLastLoadedUrl());
        assertEquals("Hello", fragment.getTitleBar().getTitleText().toString());
    }
}
