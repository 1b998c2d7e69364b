package com.taobao.trip.commonui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The full-screen info mask: shown on request, hidden by a tap with a fade-out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TripMaskInfoControlTest {

    @Test
    public void showingAgainDuringTheFadeOutKeepsTheMaskVisible() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TripMaskInfoControl mask = new TripMaskInfoControl(activity);
        activity.setContentView(mask);
        mask.showMaskInfo(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mask.performClick();
        // shown again before the 500 ms fade-out has ended
        mask.showMaskInfo(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, mask.getVisibility());
    }
}
