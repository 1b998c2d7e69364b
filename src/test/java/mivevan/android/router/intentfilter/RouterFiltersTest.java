package mivevan.android.router.intentfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taobao.orange.OrangeConfig;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The router filters that rewrite a jump, each through the navigator that InitGetitTask binds
 * (filters in their order, then the manifest): page:// links, a page the config sends back to the
 * web, Weex and Flutter links, pop-before-open, and the page address kept for a debug build's
 * switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouterFiltersTest {
    private Activity from;

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        Map<String, String> router = new HashMap<>();
        // as the config server delivers them; AddDebugPageUrl reads its switch when it is made
        router.put("page_url_switch_v2", "true");
        router.put("reverse_unify_url_v2", "{\"commbiz_member_ad\":{\"type\":\"1\",\"url\":\"https://m.example.com/member.html\"}}");
        OrangeConfig.getInstance().updateConfigs("url_router", router);
        ProgramServices.start();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent open(String url) {
        assertTrue(url, UniApi.getNavigator().openPage(from, url, null));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void pageLinkBecomesTheZenvelixPageWithItsParamsAndItsAddressIsKept() {
        Intent started = open("page://home_main?params=%7B%22tab%22%3A%22mine%22%7D");
        assertTrue(started.getDataString(), started.getDataString().startsWith("zenvelix://home_main"));
        assertEquals("mine", started.getStringExtra("tab"));
        // AddDebugPageUrl, with the config's switch on
        assertTrue(started.getStringExtra("page_url"), started.getStringExtra("page_url").startsWith("page://home_main"));
    }

    @Test
    public void pageThatTheConfigSendsBackOpensItsWebAddress() {
        Intent started = open("zenvelix://commbiz_member_ad");
        assertEquals("zenvelix://act_webview", started.getDataString());
        assertEquals("https://m.example.com/member.html", started.getStringExtra("url"));
    }

    @Test
    public void weexLinkOpensTheWeexPage() {
        Intent started = open("https://m.example.com/w/list.html?wh_weex=true");
        assertEquals("zenvelix://weex_view", started.getDataString());
        assertEquals("weex$https://m.example.com/w/list.html", started.getStringExtra("ActivityName"));
    }

    @Test
    public void popBeforeOpenClosesThePageItLeaves() {
        assertFalse(from.isFinishing());
        open("https://m.example.com/next.html?_fli_popBeforeOpen=true");
        assertTrue(from.isFinishing());
    }
    @Test
    public void flutterLinksOpenTheFlutterPage() {
        Intent started = open("https://m.example.com/h.html?un_flutter=true&flutter_path=/hotel_list&_fli_background_transparent=true");
        assertEquals("zenvelix://flutter_transparent/hotel_list", started.getDataString());
        // a flutter page link: FlutterPreCheck keeps the page's path, FlutterIntercept its address
        started = open("zenvelix://flutter_view/hotel_detail");
        assertEquals("/hotel_detail", started.getStringExtra("flutter_path"));
        assertEquals("zenvelix://flutter_view/hotel_detail", started.getStringExtra("url"));
    }

    @Test
    public void spmTrackRecordsTheOriginAndBothSpms() {
        Activity home = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("zenvelix://home_main?spm=181.home.0.0"))).setup().get();
        assertTrue(UniApi.getNavigator().openPage(home, "zenvelix://commbiz_member_confirm_success?spm=181.member.0.0", null));
        shadowOf(Looper.getMainLooper()).idle();
        Map utMap = (Map) shadowOf(home).getNextStartedActivity().getSerializableExtra("ut-map");
        assertEquals("page://home_main?spm=181.home.0.0", utMap.get("_pre"));
        assertEquals("181.home.0.0", utMap.get("spm-pre"));
        assertEquals("181.member.0.0", utMap.get("spm-url"));
    }
}
