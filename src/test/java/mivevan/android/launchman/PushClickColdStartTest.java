package mivevan.android.launchman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import mivevan.android.launcher.BtripApplication;
import mivevan.android.launcher.LauncherActivity;
import mivevan.android.push.AgooThirdPartyPushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A vendor notification's click on a cold start opens the agoo click activity first; the
 * application's launch set-up ignores that page, so the launcher it hands on to starts the
 * launch as a normal one (not as a restart from saved state).
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickColdStartTest {
    @Test
    public void aVendorPushClickStartsANormalLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        // With no @Config application, the manifest's application is built, so its launch set-up
        // runs as it does on a real cold start.
        assertTrue(app instanceof BtripApplication);
        Intent click = new Intent(app, AgooThirdPartyPushActivity.class)
                .putExtra("id", "m9")
                .putExtra("body", "{\"title\":\"t\",\"url\":\"zenvelix://home_main\"}");
        // Only create() runs; the trampoline starts the launcher from there.
        AgooThirdPartyPushActivity trampoline = Robolectric.buildActivity(AgooThirdPartyPushActivity.class, click).create().get();
        Intent launch = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());

        // Creating the launcher is enough to fix the launch type.
        Robolectric.buildActivity(LauncherActivity.class, launch).create();
        // Type 0 is the normal launch, as the message says; a restart from saved state would give
        // another value.
        assertEquals("常规启动 (normal launch)", 0, LaunchTaskManager.getInstance().type);
    }
}
