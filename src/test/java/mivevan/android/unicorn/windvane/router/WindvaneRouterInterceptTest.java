package mivevan.android.unicorn.windvane.router;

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
public class WindvaneRouterInterceptTest {

    /** A page flagged _fli_windvane opens in the WindVane container instead of the act web view. */
    @Test
    public void windvaneFlagOpensTheWindvaneContainer() {
        // With a plain Application, the app's own start-up does not run, so the static context and
        // the services are set up by hand.
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", "https://m.example.com/wv.html?_fli_windvane=true");
        // The caller asks for act_webview; only the _fli_windvane flag in the url sends it to the
        // WindVane container.
        UniApi.getNavigator().openPage(from, "act_webview", args);
        assertEquals("mivevan.android.unicorn.windvane.WindvaneActivity",
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
