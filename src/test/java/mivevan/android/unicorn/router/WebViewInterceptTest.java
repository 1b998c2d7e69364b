package mivevan.android.unicorn.router;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewInterceptTest {

    /** A page asking for a transparent background is sent to the transparent web container. */
    @Test
    public void transparentPageOpensTheTransparentContainer() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", "https://m.example.com/pop.html?_fli_background_transparent=true");
        UniApi.getNavigator().openPage(from, "act_webview", args);
        assertEquals("mivevan.android.unicorn.TransparentActWebviewActivity",
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
