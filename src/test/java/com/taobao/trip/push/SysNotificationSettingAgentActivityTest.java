package com.taobao.trip.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The invisible agent screen opens the app's system details page and closes itself after 1.5 s. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SysNotificationSettingAgentActivityTest {

    @Test
    public void opensTheAppDetailsPageThenCloses() {
        SysNotificationSettingAgentActivity activity = Robolectric.buildActivity(SysNotificationSettingAgentActivity.class).setup().get();

        // The details intent is started during setup, so it is the first one queued.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(activity.isFinishing());
        // Exactly 1500 ms of looper time reaches the delayed close; the page is still open before
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }
}
