package mivevan.android.router.intentfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.triver.Triver;
import com.taobao.alimama.AlimamaAdvertising;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The router filters that rewrite a jump, each through the navigator that InitGetitTask binds
 * (filters in their order, then the manifest): page:// links, a page the config sends back to the
 * web, Weex and Flutter links, pop-before-open, the page address kept for a debug build's switch,
 * ad links, mini-app links, chat links and web links that a native page claims. The ad SDK and the
 * mini-app engine are played by shadows; pages that no screen of this build claims are declared by
 * the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class,
        shadows = {RouterFiltersTest.AdSdk.class, RouterFiltersTest.MiniAppEngine.class},
        instrumentedPackages = {"com.taobao.alimama", "com.alibaba.triver"})
public class RouterFiltersTest {
    /** The ad SDK, which hands an ad link back with its click id. */
    @Implements(AlimamaAdvertising.class)
    public static class AdSdk {
        @Implementation
        public String handleAdUrl(String url, boolean isOpenPage) {
            return url + "&clickid=k1";
        }
    }

    /** The mini-app engine, which takes every link it is given. */
    @Implements(Triver.class)
    public static class MiniAppEngine {
        static final List<Uri> opened = new ArrayList<>();

        @Implementation
        public static boolean openApp(Context context, Uri uri, Bundle startParams) {
            opened.add(uri);
            return true;
        }
    }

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

    @Test
    public void adLinkOpensWithTheAdsClickId() {
        Intent started = open("https://m.example.com/ad.html?eurl=e1");
        assertEquals("https://m.example.com/ad.html?eurl=e1&clickid=k1", started.getStringExtra("url"));
        started = open("zenvelix://commbiz_member_confirm_success?eurl=e1");
        assertTrue(started.getDataString(), started.getDataString().startsWith("zenvelix://commbiz_member_confirm_success?eurl=e1&clickid=k1"));
        // a link that has its click id already stays as it is
        started = open("https://m.example.com/ad.html?eurl=e1&clickid=k0");
        assertEquals("https://m.example.com/ad.html?eurl=e1&clickid=k0", started.getStringExtra("url"));
    }

    @Test
    public void miniAppLinkOpensInTheMiniAppEngine() {
        // with the mini-app feature installed the engine takes the link at once; no page starts
        RuntimeEnvironment.getApplication().getApplicationInfo().splitNames = new String[]{"windmill"};
        assertNull(open("https://m.example.com/app.html?_ariver_appid=2021"));
        // without it the feature is installed first (this build has none to fetch), then the engine is asked
        RuntimeEnvironment.getApplication().getApplicationInfo().splitNames = null;
        assertNull(open("https://m.example.com/app.html?_ariver_appid=2022"));
        assertEquals("[https://m.example.com/app.html?_ariver_appid=2021, https://m.example.com/app.html?_ariver_appid=2022]",
                MiniAppEngine.opened.toString());
    }

    @Test
    public void webContainerLinkWithoutAUrlStillOpensIt() {
        assertEquals("mivevan.android.unicorn.ActWebviewActivity", open("zenvelix://act_webview").getComponent().getClassName());
    }

    @Test
    public void mailLinkForTheWebContainerStillOpensIt() {
        // an opaque url has no query for the Flutter and Weex checks to read
        Intent started = open("page://webview?params=" + Uri.encode("{\"url\":\"mailto:desk@example.com\"}"));
        assertEquals("mivevan.android.unicorn.ActWebviewActivity", started.getComponent().getClassName());
        assertEquals("mailto:desk@example.com", started.getStringExtra("url"));
    }

    @Test
    public void chatDialogLinkOpensTheChatPageWithTheSellersName() throws Exception {
        // no screen of this build claims the chat page, so the test declares one
        ComponentName chat = declare("mivevan.android.test.WangxinChat", "zenvelix", "wangxinchat", null);
        String seller = Uri.encode(Base64.encodeToString("旅行小店".getBytes("GBK"), Base64.NO_WRAP));
        Intent started = open("https://h5.m.taobao.com/ww/ad_ww_dialog.htm?to_user=" + seller);
        assertEquals(chat, started.getComponent());
        assertEquals("zenvelix://wangxinchat", started.getDataString());
        assertEquals("旅行小店", started.getStringExtra("sellName"));
    }

    @Test
    public void chatDialogLinkWithASellerNameThatIsNotBase64StillOpensTheChat() {
        ComponentName chat = declare("mivevan.android.test.WangxinChat", "zenvelix", "wangxinchat", null);
        Intent started = open("https://h5.m.taobao.com/ww/ad_ww_dialog.htm?to_user=abcde");
        assertEquals(chat, started.getComponent());
        assertNull(started.getStringExtra("sellName"));
    }

    @Test
    public void webLinkThatANativePageClaimsOpensThatPage() {
        // a native page that claims its web address and has config params (no screen of this build does)
        ComponentName list = declare("mivevan.android.test.NativeList", "https", "m.example.com", "/list.html");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo info = pm.addActivityIfNotPresent(list);
        info.metaData = new Bundle();
        info.metaData.putString("params", Uri.encode("{\"from\":\"config\"}"));
        pm.addOrUpdateActivity(info);
        Intent started = open("https://m.example.com/list.html?city=hz");
        assertEquals(list, started.getComponent());
        assertEquals("https://m.example.com/list.html?city=hz", started.getDataString());
        assertEquals("hz", started.getStringExtra("city"));
        assertEquals("config", started.getStringExtra("from"));
        assertTrue(started.getBooleanExtra("_fli_isurl", false));
    }

    @Test
    public void homeAliasesAndTabHostsOpenTheHomeWithTheirTab() {
        // RedirectHome: every home alias and tab host opens home_main, the host kept as tab_page
        for (String host : new String[]{"home", "launcher_main", "journey_home"}) {
            Intent started = open("zenvelix://" + host);
            assertEquals("com.taobao.trip.home.HomeActivity", started.getComponent().getClassName());
            assertTrue(started.getDataString(), started.getDataString().startsWith("zenvelix://home_main"));
            assertEquals(host, started.getStringExtra("tab_page"));
        }
    }

    private static ComponentName declare(String name, String scheme, String host, String path) {
        ComponentName page = new ComponentName(RuntimeEnvironment.getApplication(), name);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        filter.addDataAuthority(host, null);
        if (path != null) {
            filter.addDataPath(path, android.os.PatternMatcher.PATTERN_LITERAL);
        }
        pm.addIntentFilterForActivity(page, filter);
        return page;
    }
}
