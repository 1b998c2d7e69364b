package mivevan.android.h5inspector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taobao.btrip.R;

import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.BaseWebviewFragment;
import mivevan.android.unicorn.webview.TripWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5InspectorTest {

    /**
     * In a debuggable build a web page carries the inspector badge; tapping it opens the inspector,
     * whose page-info tab lists the page's url and whose resource tab lists what the page loaded.
     */
    @Test
    public void badgeOpensPageInfoAndResources() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ProgramServices.start();
        String url = "https://m.example.com/inspect.html";
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview")).putExtra("url", url);
        ActWebviewActivity page = Robolectric.buildActivity(ActWebviewActivity.class, open).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TripWebview webView = ((BaseWebviewFragment) page.getCurrentFragment()).getWebView();

        findBadge(webView).performClick();
        Intent inspect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mivevan.android.h5inspector.ui.H5InspectorActivity", inspect.getComponent().getClassName());

        H5InspectorActivity inspector = Robolectric.buildActivity(H5InspectorActivity.class, inspect).setup().visible().get();
        ListView info = inspector.findViewById(R.id.h5_debug_pageinfo_listview);
        boolean listsUrl = false;
        for (int i = 0; i < info.getAdapter().getCount(); i++) {
            listsUrl |= ("url:\n" + url).equals(String.valueOf(info.getAdapter().getItem(i)));
        }
        assertTrue(listsUrl);

        inspector.findViewById(R.id.h5inspector_tab_resource).performClick();
        ListView resources = inspector.findViewById(R.id.h5_debug_resource_listview);
        int loaded = webView.getDebugHelper().resources == null ? 0 : webView.getDebugHelper().resources.size();
        assertEquals(loaded, resources.getAdapter().getCount());
    }

    /**
     * An inspector left open after its page was closed finds no helper for the page's hash code;
     * its page-info and resource tabs open empty.
     */
    @Test
    public void inspectorOfAClosedPageOpensWithEmptyTabs() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ProgramServices.start();
        Intent inspect = new Intent(RuntimeEnvironment.getApplication(), H5InspectorActivity.class)
                .putExtra("hashCode", 1).putExtra("debugview_type", "H5");
        H5InspectorActivity inspector = Robolectric.buildActivity(H5InspectorActivity.class, inspect).setup().visible().get();
        assertNull(((ListView) inspector.findViewById(R.id.h5_debug_pageinfo_listview)).getAdapter());

        inspector.findViewById(R.id.h5inspector_tab_resource).performClick();
        assertEquals(0, ((ListView) inspector.findViewById(R.id.h5_debug_resource_listview)).getAdapter().getCount());
    }

    private static View findBadge(View view) {
        if (view instanceof DebugView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findBadge(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
