package com.taobao.trip.multimedia.fliggyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.IDWNetworkFlowAdapter;
import com.taobao.trip.multimedia.avplayer.cache.library.PlayerEnvironment;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvelixVideoPlayerTest {
    private static final String VIDEO = "http://127.0.0.1:1/feed.mp4";

    /** The simple player shows its cover until the video starts, reports start and pause, and back closes it. */
    @Test
    public void simplePlayerDropsTheCoverOnStartReportsPauseAndClosesOnBack() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(6000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View coverView = new View(activity);
        DWFrontCover cover = new DWFrontCover();
        cover.setFrontCoverView(coverView);

        ZenvelixVideoPlayer player = new ZenvelixVideoPlayer.Builder(activity)
                .setZenvelixPlayerType(ZenvelixPlayerType.ZENVELIX_SIMPLE)
                .setVideoUrl(VIDEO).setBizCode("rate").setWidth(720).setHeight(405)
                .setFrontCoverData(cover).create();
        FrameLayout host = new FrameLayout(activity);
        host.addView(player.getView());
        activity.setContentView(host);
        final List<String> events = new ArrayList<>();
        player.setFiggyVideoLifecycleListner(new IZenvelixVideoLifecycleListener() {
            @Override public void onVideoStart() { events.add("start"); }
            @Override public void onVideoPause(boolean b) { events.add("pause"); }
            @Override public void onVideoPlay() { events.add("play"); }
            @Override public void onVideoSeekTo(int i) { }
            @Override public void onVideoPrepared(Object o) { events.add("prepared"); }
            @Override public void onVideoError(Object o, int i, int i1) { events.add("error"); }
            @Override public void onVideoInfo(Object o, int i, int i1) { }
            @Override public void onVideoComplete() { events.add("complete"); }
            @Override public void onVideoClose() { }
            @Override public void onVideoFullScreen() { }
            @Override public void onVideoNormalScreen() { }
            @Override public void onVideoProgressChanged(int i, int i1, int i2) { }
        });
        assertSame(player.getView(), coverView.getParent());

        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isHasInit());
        assertTrue(player.isPlaying());
        assertNull(coverView.getParent());

        player.pauseVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals("[prepared, start, pause]", events.toString());

        assertTrue(player.onBackKeyDown(null));
        assertEquals(0, host.getChildCount());
    }

    /** On Wi-Fi the default player plays through the app's own player and reports start and pause to the listener. */
    @Test
    public void defaultPlayerPlaysAndPausesOnWifi() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(6000, 0));
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The app's player plays the video through its local caching proxy.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerEnvironment.getProxy(activity).getProxyUrl(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        ZenvelixVideoPlayer player = new ZenvelixVideoPlayer.Builder(activity)
                .setVideoUrl(VIDEO).setBizCode("rate").setWidth(720).setHeight(405).create();
        activity.setContentView(player.getView());
        final List<String> events = new ArrayList<>();
        player.setFiggyVideoLifecycleListner(new IZenvelixVideoLifecycleListener() {
            @Override public void onVideoStart() { events.add("start"); }
            @Override public void onVideoPause(boolean b) { events.add("pause"); }
            @Override public void onVideoPlay() { events.add("play"); }
            @Override public void onVideoSeekTo(int i) { }
            @Override public void onVideoPrepared(Object o) { }
            @Override public void onVideoError(Object o, int i, int i1) { events.add("error"); }
            @Override public void onVideoInfo(Object o, int i, int i1) { }
            @Override public void onVideoComplete() { }
            @Override public void onVideoClose() { }
            @Override public void onVideoFullScreen() { }
            @Override public void onVideoNormalScreen() { }
            @Override public void onVideoProgressChanged(int i, int i1, int i2) { }
        });

        player.start();
        TextureView texture = findTexture(player.getView());
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 405);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        player.pauseVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals("[start, pause]", events.toString());
    }

    /** The simple player hands the network flow adapter from its params to its instance. */
    @Test
    public void simplePlayerKeepsTheNetworkFlowAdapter() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixVideoPlayer.Builder builder = new ZenvelixVideoPlayer.Builder(activity)
                .setZenvelixPlayerType(ZenvelixPlayerType.ZENVELIX_SIMPLE)
                .setVideoUrl(VIDEO).setBizCode("rate").setWidth(720).setHeight(405);
        IDWNetworkFlowAdapter flow = new IDWNetworkFlowAdapter() { };
        builder.mParams.mNetworkFlowAdapter = flow;

        ZenvelixVideoPlayer player = builder.create();
        Object instance = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mPlayerInner"), "mDWInstance");
        DWContext context = ReflectionHelpers.getField(instance, "mDWContext");
        assertSame(flow, context.mNetworkFlowAdapter);
    }

    public static TextureView findTexture(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = findTexture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
