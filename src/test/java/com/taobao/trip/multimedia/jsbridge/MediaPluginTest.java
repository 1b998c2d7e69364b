package com.taobao.trip.multimedia.jsbridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.multimedia.pano.video.MultimediaPanoNewVideoActivity;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPluginTest {

    /** The page's "multimedia" bridge call opens the inline player over the page, refuses a second one, and closes it. */
    @Test
    public void opensAndClosesTheInlineVideo() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // The bridge is set up on this page, so OPEN_VIDEO attaches its window layout to this
        // page's decor view.
        MultimediaPanoNewVideoActivity page = Robolectric.buildActivity(MultimediaPanoNewVideoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://multimedia_panorama_video"))
                        .putExtra("url", "http://127.0.0.1:1/pano.mp4")).setup().get();
        SimpleJsBridge bridge = GetIt.get(SimpleJsBridge.class);
        bridge.setup(page);

        // Slot 0 holds the success result and slot 1 holds the failure result.
        String[] open = call(bridge, "{\"action\":\"OPEN_VIDEO\",\"url\":\"http://127.0.0.1:1/v.mp4\",\"title\":\"Lake\"}");
        assertNotNull(open[0]);
        assertNotNull(page.getWindow().getDecorView().findViewById(R.id.id_window_view_layout));
        // A second open while one video is showing is refused through the failure callback.
        assertNotNull(call(bridge, "{\"action\":\"OPEN_VIDEO\",\"url\":\"http://127.0.0.1:1/w.mp4\"}")[1]);

        assertNotNull(call(bridge, "{\"action\":\"CLOSE_VIDEO\"}")[0]);
        assertNull(page.getWindow().getDecorView().findViewById(R.id.id_window_view_layout));
        // Closing when nothing is open fails, and the failure text contains "fail".
        assertTrue(call(bridge, "{\"action\":\"CLOSE_VIDEO\"}")[1].contains("fail"));
    }

    /**
     * Returns {success, failure}. A slot stays null if that callback did not run before the looper
     * went idle.
     */
    private static String[] call(SimpleJsBridge bridge, String params) {
        final String[] result = new String[2];
        bridge.call("multimedia", JSON.parseObject(params), r -> result[0] = r, r -> result[1] = r);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
