package com.taobao.trip.multimedia.shortvideo.page.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoPauseEvent;
import com.taobao.trip.multimedia.shortvideo.videofeeds.VideoFeedsModel;
import com.taobao.trip.multimedia.shortvideo.videofeeds.VideoListAdapter;
import com.taobao.trip.multimedia.shortvideo.videofeeds.VideoViewHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.unicorn.LocalGateway;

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
    private static final String TEXT = "A walk by the lake\nat dawn,\npast the boats\nand the old mill";

    /**
     * zenvelix://short_video_player plays the head video, moves its progress bar, shows the
     * gateway's video in its layer (publisher and text in the info module), and a tap on the layer
     * pauses the video and a second one plays it again.
     */
    @Test
    public void playsTheHeadVideoReportsProgressAndPauses() throws Exception {
        LocalGateway gateway = new LocalGateway();
        gateway.data.put("mtop.trip.serverless.api.gateway", "{\"success\":\"true\",\"result\":[{\"contentId\":\"c1\","
                + "\"contentVideoUrl\":\"" + VIDEO + "\",\"contentVideoWidHgt\":\"720:1280\",\"contentUserNick\":\"Ann\","
                + "\"contentDetail\":\"" + TEXT.replace("\n", "\\n") + "\",\"contentFavourCount\":3}]}");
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
        assertTrue(gateway.received("mtop.trip.serverless.api.gateway"));
        RecyclerView list = findList(activity.findViewById(R.id.vfc_video_feeds_component));
        for (int i = 0; i < 500 && !"@Ann".equals(publisherName(list)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        gateway.stop();
        assertEquals("@Ann", publisherName(list));

        list = findList(activity.findViewById(R.id.vfc_video_feeds_component));
        VideoViewHolder holder = (VideoViewHolder) list.findViewHolderForLayoutPosition(0);
        assertTrue(holder.videoPlayer.isPlaying());
        SeekBar progress = holder.itemView.findViewById(R.id.pb_progress_bar);
        assertEquals(10000, progress.getMax());
        assertTrue(progress.getProgress() > 0);

        View info = holder.bizLayerView.findViewById(R.id.ll_biz_info_module);
        assertSame(info, holder.bizLayerView.findViewById(R.id.tv_text_content).getParent());
        assertTrue(info.getHeight() > 0);

        // A long text shows "...展开"; a tap on it opens the whole text, and the collapse label closes it again.
        TextView content = holder.bizLayerView.findViewById(R.id.tv_content);
        TextView collapse = holder.bizLayerView.findViewById(R.id.tv_collapse_text);
        Spanned shown = (Spanned) content.getText();
        assertTrue(shown.toString().endsWith("...\u5c55\u5f00"));
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(content);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TEXT, content.getText().toString());
        assertEquals(View.VISIBLE, collapse.getVisibility());
        assertEquals(content.getBottom(), collapse.getBottom());
        collapse.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content.getText().toString().endsWith("...\u5c55\u5f00"));
        assertEquals(View.GONE, collapse.getVisibility());

        holder.bizLayerView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(holder.videoPlayer.isPlaying());
        assertEquals(View.VISIBLE, holder.bizLayerView.findViewById(R.id.fiv_play_icon).getVisibility());
        holder.bizLayerView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(holder.videoPlayer.isPlaying());

        EventBus.getDefault().post(new VideoPauseEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(holder.videoPlayer.isPlaying());
    }

    /** A next page of videos reaches the feed's list as inserted rows after the ones it has. */
    @Test
    public void nextPageOfVideosIsInsertedAfterTheFeed() {
        VideoListAdapter adapter = new VideoListAdapter(null, RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { events.add("inserted " + start + "+" + count); }
            @Override public void onItemRangeChanged(int start, int count) { events.add("changed " + start + "+" + count); }
        });
        adapter.setData(Arrays.asList(new VideoFeedsModel.VideoFeed()), false);
        adapter.addData(Arrays.asList(new VideoFeedsModel.VideoFeed(), new VideoFeedsModel.VideoFeed()));
        assertEquals(3, adapter.getItemCount());
        assertEquals("[inserted 1+2]", events.toString());
    }

    /** The first page that replaces the head video reports the videos after the head as inserted rows. */
    @Test
    public void theFirstPageAfterTheHeadVideoInsertsTheVideosAfterIt() {
        VideoListAdapter adapter = new VideoListAdapter(null, RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(new VideoFeedsModel.VideoFeed()), false);
        final int[] rows = {1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count) { assertTrue(start + count <= rows[0]); }
            @Override public void onItemRangeInserted(int start, int count) { rows[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { rows[0] -= count; }
        });
        adapter.setData(Arrays.asList(new VideoFeedsModel.VideoFeed(), new VideoFeedsModel.VideoFeed(),
                new VideoFeedsModel.VideoFeed()), true);
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, rows[0]);
    }

    private static String publisherName(RecyclerView list) {
        VideoViewHolder holder = (VideoViewHolder) list.findViewHolderForLayoutPosition(0);
        TextView name = holder == null || holder.bizLayerView == null ? null
                : holder.bizLayerView.findViewById(R.id.tv_publisher_name);
        return name == null || name.getVisibility() != View.VISIBLE ? null : String.valueOf(name.getText());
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
