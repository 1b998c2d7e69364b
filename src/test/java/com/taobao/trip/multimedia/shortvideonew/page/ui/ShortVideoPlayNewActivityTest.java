package com.taobao.trip.multimedia.shortvideonew.page.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.multimedia.shortvideo.page.event.VideoPauseEvent;
import com.taobao.trip.multimedia.shortvideonew.videofeeds.VideoFeedsNewModel;
import com.taobao.trip.multimedia.shortvideonew.videofeeds.VideoListNewAdapter;
import com.taobao.trip.multimedia.shortvideonew.videofeeds.VideoViewNewHolder;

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
public class ShortVideoPlayNewActivityTest {
    private static final String VIDEO = "http://127.0.0.1:1/clip-new.mp4";

    /**
     * The new short-video page plays its head video, moves the progress bar, shows the gateway's
     * video in its layer (publisher and text in the info module), and a tap on the layer pauses the
     * video and a second one plays it again.
     */
    @Test
    public void playsTheHeadVideoReportsProgressAndPauses() throws Exception {
        LocalGateway gateway = new LocalGateway();
        gateway.data.put("mtop.zenvelix.content.community.content.video.detail", "{\"failure\":\"false\",\"data\":{"
                + "\"paging\":{\"hasNext\":\"true\",\"searchId\":\"s1\"},\"list\":[{\"id\":\"c1\",\"title\":\"Lake\","
                + "\"text\":\"A walk by the lake\",\"userNick\":\"Ann\",\"follow\":\"0\",\"operateSecurityStatus\":\"1\",\"deletable\":\"false\",\"editable\":\"false\","
                + "\"interactInfo\":{\"likeNum\":3,\"formattedLikeNum\":\"3\",\"commentNum\":\"1\",\"formattedCommentNum\":\"1\",\"collectNum\":0,\"formattedCollectNum\":\"0\",\"like\":false,\"collect\":false},"
                + "\"subImages\":[{\"url\":\"http://127.0.0.1:1/c1.jpg\"}],"
                + "\"videos\":[{\"id\":\"v1\",\"url\":\"" + VIDEO + "\",\"width\":\"720\",\"height\":\"1280\"}]}]}}");
        ShortVideoPlayNewActivity activity = open("c1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(gateway.received("mtop.zenvelix.content.community.content.video.detail"));
        RecyclerView list = findList(activity.findViewById(R.id.vfc_video_feeds_new_component));
        for (int i = 0; i < 500 && !"@Ann".equals(publisherName(list)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        gateway.stop();
        assertEquals("@Ann", publisherName(list));

        VideoViewNewHolder holder = (VideoViewNewHolder) list.findViewHolderForLayoutPosition(0);
        assertTrue(holder.videoPlayer.isPlaying());
        assertEquals(8000, holder.progressBar.getMax());
        assertTrue(holder.progressBar.getProgress() > 0);

        View info = holder.bizLayerView.findViewById(R.id.ll_biz_info_module);
        assertSame(info, holder.bizLayerView.findViewById(R.id.tv_text_content).getParent());
        assertTrue(info.getHeight() > 0);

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

    /** A video whose scenic card comes without a count shows the place in its layer. */
    @Test
    public void showsTheScenicCardOfAVideoWhoseCountIsMissing() throws Exception {
        LocalGateway gateway = new LocalGateway();
        gateway.data.put("mtop.zenvelix.content.community.content.video.detail", "{\"failure\":\"false\",\"data\":{"
                + "\"paging\":{\"hasNext\":\"false\",\"searchId\":\"s2\"},\"list\":[{\"id\":\"c2\",\"title\":\"Lake\","
                + "\"text\":\"A walk by the lake\",\"userNick\":\"Bo\",\"follow\":\"0\",\"operateSecurityStatus\":\"1\",\"deletable\":\"false\",\"editable\":\"false\","
                + "\"interactInfo\":{\"likeNum\":3,\"formattedLikeNum\":\"3\",\"commentNum\":\"1\",\"formattedCommentNum\":\"1\",\"collectNum\":0,\"formattedCollectNum\":\"0\",\"like\":false,\"collect\":false},"
                + "\"scenicCardList\":[{\"titleStruct\":{\"text\":\"West Lake\"}}],"
                + "\"subImages\":[{\"url\":\"http://127.0.0.1:1/c2.jpg\"}],"
                + "\"videos\":[{\"id\":\"v2\",\"url\":\"" + VIDEO + "\",\"width\":\"720\",\"height\":\"1280\"}]}]}}");
        ShortVideoPlayNewActivity activity = open("c2");
        RecyclerView list = findList(activity.findViewById(R.id.vfc_video_feeds_new_component));
        try {
            for (int i = 0; i < 500 && !"@Bo".equals(publisherName(list)); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } finally {
            gateway.stop();
        }
        assertEquals("@Bo", publisherName(list));
        VideoViewNewHolder holder = (VideoViewNewHolder) list.findViewHolderForLayoutPosition(0);
        assertEquals("West Lake", String.valueOf(((TextView) holder.bizLayerView.findViewById(R.id.tv_location_name)).getText()));
    }

    /** A next page of videos reaches the feed's list as inserted rows after the ones it has. */
    @Test
    public void nextPageOfVideosIsInsertedAfterTheFeed() {
        VideoListNewAdapter adapter = new VideoListNewAdapter(null, RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { events.add("inserted " + start + "+" + count); }
            @Override public void onItemRangeChanged(int start, int count) { events.add("changed " + start + "+" + count); }
        });
        adapter.setData(Arrays.asList(new VideoFeedsNewModel.VideoFeed()), false);
        adapter.addData(Arrays.asList(new VideoFeedsNewModel.VideoFeed(), new VideoFeedsNewModel.VideoFeed()));
        assertEquals(3, adapter.getItemCount());
        assertEquals("[inserted 1+2]", events.toString());
    }

    /** The first page that replaces the head video reports the videos after the head as inserted rows. */
    @Test
    public void theFirstPageAfterTheHeadVideoInsertsTheVideosAfterIt() {
        VideoListNewAdapter adapter = new VideoListNewAdapter(null, RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(new VideoFeedsNewModel.VideoFeed()), false);
        final int[] rows = {1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count) { assertTrue(start + count <= rows[0]); }
            @Override public void onItemRangeInserted(int start, int count) { rows[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { rows[0] -= count; }
        });
        adapter.setData(Arrays.asList(new VideoFeedsNewModel.VideoFeed(), new VideoFeedsNewModel.VideoFeed(),
                new VideoFeedsNewModel.VideoFeed()), true);
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, rows[0]);
    }

    /**
     * Starts the app's services, gives the media player the head video, and opens the page for the
     * content with the head video's url and size, the way a feed card does.
     */
    private static ShortVideoPlayNewActivity open(String contentId) {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(8000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoPlayNewActivity.class)
                .putExtra(ShortVideoPlayNewActivity.KEY_CONTENT_ID, contentId)
                .putExtra(ShortVideoPlayNewActivity.HEAD_VIDEO_URL, VIDEO)
                .putExtra(ShortVideoPlayNewActivity.HEAD_VIDEO_WID_HGT, "720:1280");

        return Robolectric.buildActivity(ShortVideoPlayNewActivity.class, intent).setup().visible().get();
    }

    private static String publisherName(RecyclerView list) {
        VideoViewNewHolder holder = (VideoViewNewHolder) list.findViewHolderForLayoutPosition(0);
        TextView name = holder == null || holder.bizLayerView == null ? null
                : holder.bizLayerView.findViewById(R.id.tv_publisher_name);
        // the new layer keeps the name hidden (the bottom bar shows it) but binds it with the rest
        return name == null ? null : String.valueOf(name.getText());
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
