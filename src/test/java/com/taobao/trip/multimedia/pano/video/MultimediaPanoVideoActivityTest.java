package com.taobao.trip.multimedia.pano.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.btrip.R;

import java.time.Duration;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultimediaPanoVideoActivityTest {

    /** The full-screen panorama video screen hosts the panorama player page (by its page URL) and keeps the screen on. */
    @Test
    public void hostsThePanoramaPlayerFullScreenAndKeepsTheScreenOn() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // The page manager drops the same page opened again within a second (another test may have opened it).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // setClass makes the intent explicit and targets this activity. The URI is kept because
        // the page is hosted by its page URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://multimedia_panorama_video"))
                .setClass(app, MultimediaPanoVideoActivity.class)
                .putExtra("url", "http://127.0.0.1:1/pano2.mp4").putExtra("title", "Fjord");

        MultimediaPanoVideoActivity activity = Robolectric.buildActivity(MultimediaPanoVideoActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Both the keep-screen-on flag and the full-screen flag must be set on the window.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertNotNull(page);
        assertEquals("Fjord", ((TextView) page.findViewById(R.id.titleTex)).getText().toString());
        // video_layout holds exactly one child, the player view.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.video_layout)).getChildCount());
    }
}
