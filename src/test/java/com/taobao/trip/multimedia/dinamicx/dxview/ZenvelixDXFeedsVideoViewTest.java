package com.taobao.trip.multimedia.dinamicx.dxview;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.taobao.trip.multimedia.dinamicx.DXVideoViewManager;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixPlayerType;
import com.taobao.trip.multimedia.fliggyplayer.ZenvelixVideoPlayer;

import java.lang.reflect.Field;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenvelixDXFeedsVideoViewTest {
    private static final String VIDEO = "http://127.0.0.1:1/dx-feed.mp4";

    /** In cached-player mode a destroyed feed view gives its player back to the cache as free. */
    @Test
    public void destroyInCachedModeFreesThePlayer() throws Exception {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        DXVideoViewManager.mUpdateFeaure = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixDXFeedsVideoView view = new ZenvelixDXFeedsVideoView(activity);
        view.setView(720, 405, VIDEO, false, false, true, false, null);
        // The player as the cache hands it to the view: marked in use and placed in the view.
        ZenvelixVideoPlayer player = new ZenvelixVideoPlayer.Builder(activity)
                .setZenvelixPlayerType(ZenvelixPlayerType.ZENVELIX_SIMPLE)
                .setVideoUrl(VIDEO).setWidth(720).setHeight(405).create();
        player.setInUse(true);
        view.addView(player.getView());
        Field instance = ZenvelixDXFeedsVideoView.class.getDeclaredField("mDWInstance");
        instance.setAccessible(true);
        instance.set(view, player);

        view.destroy();
        assertFalse(player.isInUse());
    }
}
