package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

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
public class TripFlutterViewTest {

    /** The height the viewport is reset to on stop is the whole screen when no navigation bar takes part of it. */
    @Test
    public void realHeightIsTheScreenWithoutANavigationBar() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TripFlutterView view = new TripFlutterView(activity);
        activity.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        assertEquals(dm.heightPixels, view.getRealHeight());
    }
}
