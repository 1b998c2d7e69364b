package com.taobao.trip.multimedia.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.taobao.trip.commonbusiness.commonpublisher.biz.PublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultimediaPlayOssActivityTest {

    /** The publisher's video preview opens the preview screen by class name, which plays the given video; no path closes it. */
    @Test
    public void thePublishersPreviewPlaysTheVideo() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        // The activity is built but never created. It only serves as the context that starts the
        // preview.
        ZenvelixPublisherActivity publisher = Robolectric.buildActivity(ZenvelixPublisherActivity.class).get();
        new PublisherBiz(publisher).previewVideo("file:///sdcard/DCIM/trip.mp4", null);
        // Robolectric records the started intent instead of launching it. Resolving it checks that
        // it maps to the preview class by name.
        Intent started = shadowOf(publisher).getNextStartedActivity();
        assertEquals(MultimediaPlayOssActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        MultimediaPlayOssActivity preview = Robolectric.buildActivity(MultimediaPlayOssActivity.class, started).setup().get();
        FrameLayout content = preview.findViewById(android.R.id.content);
        // This relies on the layout shape: the content's first child is a FrameLayout whose first
        // child is the VideoView.
        ShadowVideoView shadow = shadowOf((VideoView) ((FrameLayout) content.getChildAt(0)).getChildAt(0));
        assertEquals("file:///sdcard/DCIM/trip.mp4", shadow.getVideoURIString());
        // START means the preview called start() after setting the URI from the intent.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Started without the intent's video, the preview finishes itself right away.
        assertTrue(Robolectric.buildActivity(MultimediaPlayOssActivity.class).setup().get().isFinishing());
    }
}
