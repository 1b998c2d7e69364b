package mivevan.android.unicorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.util.PreloadConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopbarWebviewFragmentTest {
    private static final String FIRST = "https://m.example.com/topbar/a.html";
    private static final String SECOND = "https://m.example.com/topbar/b.html";

    /**
     * A page named in a multi-tab config's top bar opens as a TopbarWebviewFragment whose tabs are
     * TabWebviewFragments: the opened page shows first with the shared header, the other tab loads
     * its own url when selected.
     */
    @Test
    public void topBarPageHostsItsTabs() {
        // Started before the config is added and the activity is built.
        ProgramServices.start();
        // the config as the mtop answer (or its disk cache) hands it to getMultiTabConfig's array
        JSONObject config = JSON.parseObject("{\"page_key\":\"[]\",\"tab_bar\":{\"items\":[]},"
                + "\"top_bar\":[{\"items\":[{\"text\":\"A\",\"url\":\"" + FIRST + "\"},"
                + "{\"text\":\"B\",\"url\":\"" + SECOND + "\"}]}]}");
        // The test adds straight into the array getMultiTabConfig returns and takes the config out
        // in finally. Otherwise later tests in this JVM would open FIRST as a top-bar page.
        JSONArray configs = PreloadConfigManager.getInstance().getMultiTabConfig();
        configs.add(config);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview")).putExtra("url", FIRST);
            ActWebviewActivity activity = Robolectric.buildActivity(ActWebviewActivity.class, intent).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();

            TopbarWebviewFragment top = (TopbarWebviewFragment) activity.getCurrentFragment();
            TabWebviewFragment tab = top.getCurrentFragment();
            assertEquals(FIRST, shadowOf(tab.getWebView().getCoreView()).getLastLoadedUrl());
            // The tab uses the top bar's shared title bar rather than one of its own.
            assertTrue(tab.getTitleBar() instanceof TopbarWebviewFragment.TopbarTitleBar);

            ((ViewPager2) top.getView().findViewById(R.id.item_viewpager)).setCurrentItem(1, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SECOND, shadowOf(top.getCurrentFragment().getWebView().getCoreView()).getLastLoadedUrl());
        } finally {
            configs.remove(config);
        }
    }
}
