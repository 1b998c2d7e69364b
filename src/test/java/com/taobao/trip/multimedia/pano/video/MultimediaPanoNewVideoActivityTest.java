package com.taobao.trip.multimedia.pano.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.FusionProtocolManager;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultimediaPanoNewVideoActivityTest {

    /** zenvelix://multimedia_panorama_video hosts the panorama player; its pause and split buttons switch state. */
    @Test
    public void opensThePlayerAndItsControlsAct() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://multimedia_panorama_video"))
                .putExtra("url", "http://127.0.0.1:1/pano.mp4").putExtra("title", "Glacier");
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MultimediaPanoNewVideoActivity.class.getName(), resolved.activityInfo.name);

        MultimediaPanoNewVideoActivity activity = Robolectric.buildActivity(MultimediaPanoNewVideoActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertNotNull(page);
        assertEquals("Glacier", ((TextView) page.findViewById(R.id.titleTex)).getText().toString());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.video_layout)).getChildCount());

        page.findViewById(R.id.pauseBtn).performClick();
        assertEquals(R.drawable.ic_play_video, page.findViewById(R.id.pauseBtn).getTag());
        page.findViewById(R.id.pauseBtn).performClick();
        assertEquals(R.drawable.ic_pause_video, page.findViewById(R.id.pauseBtn).getTag());
        page.findViewById(R.id.splitBtn).performClick();
        assertEquals(R.drawable.ic_pano_split_btn_on, page.findViewById(R.id.splitBtn).getTag());
    }

    /** Sharing a video without a title gives a link that opens the same address, query included, and no title. */
    @Test
    public void theShareLinkOpensTheSameAddressAndNoTitle() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        String url = "http://127.0.0.1:1/pano.mp4?quality=hd&start=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://multimedia_panorama_video"))
                .putExtra("url", url);
        MultimediaPanoNewVideoActivity activity = Robolectric.buildActivity(MultimediaPanoNewVideoActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()
                .findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(app).getNextStartedActivity();
        FusionMessage link = FusionProtocolManager.parseURL(share.getStringExtra("native_url"));
        assertEquals(url, link.getParams().get("url"));
        assertNull(link.getParams().get("title"));
    }
}
