package com.taobao.trip.multimedia.avplayer.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.taobao.btrip.R;
import com.taobao.trip.multimedia.avplayer.AvInstance;
import com.taobao.trip.multimedia.avplayer.cache.library.PlayerEnvironment;
import com.taobao.trip.multimedia.avplayer.common.DWLifecycleType;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixVideoPlayerTest;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DWSilenceViewControllerTest {
    private static final String VIDEO = "http://127.0.0.1:1/muted.mp4";

    /** A muted video whose host already set the MID stage shows the mute overlay once it starts. */
    @Test
    public void mutedVideoInMidShowsTheOverlayWhenItStarts() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The player plays the video through its local caching proxy.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerEnvironment.getProxy(activity).getProxyUrl(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        AvInstance player = new AvInstance.Builder(activity).setVideoUrl(VIDEO).setMute(true).setWidth(720).setHeight(405).create();
        activity.setContentView(player.getView());
        player.setDWLifecycleType(DWLifecycleType.MID);

        player.start();
        ZenvelixVideoPlayerTest.findTexture(player.getView()).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 405);
        shadowOf(Looper.getMainLooper()).idle();

        View overlay = (View) activity.findViewById(R.id.tbavsdk_video_silence_progress).getParent();
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }
}
