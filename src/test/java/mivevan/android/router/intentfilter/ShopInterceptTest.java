package mivevan.android.router.intentfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShopInterceptTest {

    private Intent open(String webUrl) {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        // The shop rules are installed after the services start and before the page opens.
        new InitShopInterceptTask().execute(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPage(from, webUrl, null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void shopPageThatNoRuleNamesStaysAWebPage() {
        Intent started = open("https://shop123.m.taobao.com/index.htm");
        assertEquals("mivevan.android.unicorn.ActWebviewActivity", started.getComponent().getClassName());
        // startsWith is used because the web container's url extra may carry more parameters after
        // the address.
        assertTrue(started.getStringExtra("url").startsWith("https://shop123.m.taobao.com/index.htm"));
    }

    /** The search rule sends it to the trip shop search page, a Weex page (zenvelix://weex_view). */
    @Test
    public void shopSearchLinkOpensTheTripShopSearchPageWithItsQuery() {
        Intent started = open("https://shop123.m.taobao.com/search.htm?q=hotel");
        assertEquals("weex_view", started.getData().getHost());
        // The search rule builds a Weex page address whose _wx_tpl holds the URL-encoded template
        // script, then carries the query (q=hotel) over.
        assertTrue(started.getStringExtra("url").startsWith("https://h5.m.taobao.com/trip/rx-shop-search/list/index.html?_wx_tpl="
                        + "https%3A%2F%2Fh5.m.taobao.com%2Ftrip%2Frx-shop-search%2Flist%2Findex.weex.js&q=hotel"));
    }
}
