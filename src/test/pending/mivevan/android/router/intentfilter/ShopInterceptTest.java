package mivevan.android.router.intentfilter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.InitGetitTask;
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
    private static boolean sRegistered;

    private Intent open(String webUrl) {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        if (!sRegistered) {
            InitGetitTask.init();
            sRegistered = true;
        }
        new InitShopInterceptTask().execute(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UniApi.getNavigator().openPage(from, webUrl, null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void shopPageThatNoRuleNamesStaysAWebPage() {
        Intent started = open("https://shop123.m.taobao.com/index.htm");
        assertEquals("https://shop123.m.taobao.com/index.htm", started.getStringExtra("url"));
    }
}
