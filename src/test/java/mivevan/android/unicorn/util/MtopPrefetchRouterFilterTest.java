package mivevan.android.unicorn.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.LocalGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MtopPrefetchRouterFilterTest {

    /** Opening a web page whose url carries prefetch={api..} sends that mtop call while the page starts. */
    @Test
    public void prefetchParameterIsSentToTheGateway() throws Exception {
        LocalGateway gateway = new LocalGateway();
        try {
            StaticContext.attachApplication(RuntimeEnvironment.getApplication());
            ProgramServices.start();
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle args = new Bundle();
            // prefetch carries the whole mtop request as url-encoded JSON: api, v and data.
            args.putString("url", "https://m.example.com/act.html?prefetch="
                    + Uri.encode("{\"api\":\"mtop.trip.test.act.prefetch\",\"v\":\"1.0\",\"data\":{\"id\":\"7\"}}"));
            // No urc-config is set here. The prefetch comes from the url parameter alone.
            UniApi.getNavigator().openPage(from, "act_webview", args);
            // The gateway decodes each request, so the api name matches as plain text.
            assertTrue(gateway.received("mtop.trip.test.act.prefetch"));
        } finally {
            gateway.stop();
        }
    }
}
