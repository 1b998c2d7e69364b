package com.taobao.trip.multimedia.shortvideo.page.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoPauseEvent;
import com.taobao.trip.multimedia.shortvideo.videofeeds.VideoViewHolder;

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
public class ShortVideoPlayActivityTest {
    private static final String VIDEO = "http://127.0.0.1:1/clip.mp4";

    /** zenvelix://short_video_player plays the head video, moves its progress bar, and pauses on the pause event. */
    @Test
    public void playsTheHeadVideoReportsProgressAndPauses() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://short_video_player"))
                .putExtra(ShortVideoPlayActivity.KEY_CONTENT_ID, "c1")
                .putExtra(ShortVideoPlayActivity.HEAD_VIDEO_URL, VIDEO)
                .putExtra(ShortVideoPlayActivity.HEAD_VIDEO_WID_HGT, "720:1280");
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(ShortVideoPlayActivity.class.getName(), resolved.activityInfo.name);

        ShortVideoPlayActivity activity = Robolectric.buildActivity(ShortVideoPlayActivity.class, intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        RecyclerView list = findList(activity.findViewById(R.id.vfc_video_feeds_component));
        VideoViewHolder holder = (VideoViewHolder) list.findViewHolderForLayoutPosition(0);
        assertTrue(holder.videoPlayer.isPlaying());
        SeekBar progress = holder.itemView.findViewById(R.id.pb_progress_bar);
        assertEquals(10000, progress.getMax());
        assertTrue(progress.getProgress() > 0);

        EventBus.getDefault().post(new VideoPauseEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(holder.videoPlayer.isPlaying());
    }

    private static RecyclerView findList(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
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
