package mivevan.android.h5inspector.coeus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.uniapi.UniApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoeusRouterInterceptTest {

    /**
     * sDebugId is static; reset to empty, it keeps later tests from joining this session.
     */
    @After
    public void stopDebug() {
        OpenCoeus.sDebugId = "";
    }

    /** While a Coeus debug session is on, each web page opened gets its debug id and socket urls. */
    @Test
    public void webPagesJoinTheOpenDebugSession() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        OpenCoeus.sDebugId = "d42"; // what start_coeus_debug keeps from the debug page's url
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", "https://m.example.com/page.html");
        UniApi.getNavigator().openPage(from, "act_webview", args);
        // The router rewrites the page's "url" extra, adding the session as query parameters.
        Uri opened = Uri.parse(shadowOf(from).getNextStartedActivity().getStringExtra("url"));
        assertEquals("d42", opened.getQueryParameter("debugId"));
        // wsUrl ends in /page/ followed by the debug id, here d42.
        assertEquals("wss://inspector-server.example/page/d42", opened.getQueryParameter("wsUrl"));
    }
}
