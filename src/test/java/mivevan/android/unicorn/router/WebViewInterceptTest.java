package mivevan.android.unicorn.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.BaseWebviewFragment;
import mivevan.android.unicorn.TransparentActWebviewActivity;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewInterceptTest {

    /** A page asking for a transparent background is sent to the transparent web container, which opens and loads it. */
    @Test
    public void transparentPageOpensTheTransparentContainer() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        // The _fli_background_transparent=true query flag is what sends this page to the
        // transparent container.
        args.putString("url", "https://m.example.com/pop.html?_fli_background_transparent=true");
        UniApi.getNavigator().openPage(from, "act_webview", args);
        // openPage only starts an intent. Robolectric records it instead of launching it, so the
        // activity is built from it by hand below.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("mivevan.android.unicorn.TransparentActWebviewActivity", started.getComponent().getClassName());
        // Built from the recorded intent, so it gets exactly the extras the router put in.
        TransparentActWebviewActivity page = Robolectric.buildActivity(TransparentActWebviewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TripWebview webView = ((BaseWebviewFragment) page.getCurrentFragment()).getWebView();
        // The url loads unchanged, the transparent flag still in it.
        assertEquals(args.getString("url"), shadowOf(webView.getCoreView()).getLastLoadedUrl());
    }
}
