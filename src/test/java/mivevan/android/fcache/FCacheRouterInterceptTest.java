package mivevan.android.fcache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCacheRouterInterceptTest {

    /** A web page on a delay host (default config) is told to delay its start; other hosts are not. */
    @Test
    public void delayHostPageIsFlaggedToDelayInit() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        UniApi.getNavigator().openPage(from, "act_webview", url("https://outfliggys.m.taobao.com/promo.html"));
        assertTrue(shadowOf(from).getNextStartedActivity().getBooleanExtra("_fli_delay_init", false));

        UniApi.getNavigator().openPage(from, "act_webview", url("https://m.example.com/promo.html"));
        assertFalse(shadowOf(from).getNextStartedActivity().hasExtra("_fli_delay_init"));
    }

    private static Bundle url(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        return args;
    }
}
