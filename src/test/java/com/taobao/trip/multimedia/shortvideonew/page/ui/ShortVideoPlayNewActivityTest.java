package com.taobao.trip.multimedia.shortvideonew.page.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoPauseEvent;
import com.taobao.trip.multimedia.shortvideonew.videofeeds.VideoViewNewHolder;

import java.time.Duration;

import de.greenrobot.event.EventBus;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortVideoPlayNewActivityTest {
    private static final String VIDEO = "http://127.0.0.1:1/clip-new.mp4";

    /** The new short-video page plays its head video, moves the progress bar, and pauses on the pause event. */
    @Test
    public void playsTheHeadVideoReportsProgressAndPauses() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(8000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoPlayNewActivity.class)
                .putExtra(ShortVideoPlayNewActivity.KEY_CONTENT_ID, "c1")
                .putExtra(ShortVideoPlayNewActivity.HEAD_VIDEO_URL, VIDEO)
                .putExtra(ShortVideoPlayNewActivity.HEAD_VIDEO_WID_HGT, "720:1280");

        ShortVideoPlayNewActivity activity = Robolectric.buildActivity(ShortVideoPlayNewActivity.class, intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecyclerView list = findList(activity.findViewById(R.id.vfc_video_feeds_new_component));
        VideoViewNewHolder holder = (VideoViewNewHolder) list.findViewHolderForLayoutPosition(0);
        assertTrue(holder.videoPlayer.isPlaying());
        assertEquals(8000, holder.progressBar.getMax());
        assertTrue(holder.progressBar.getProgress() > 0);

        EventBus.getDefault().post(new VideoPauseEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(holder.videoPlayer.isPlaying());
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
