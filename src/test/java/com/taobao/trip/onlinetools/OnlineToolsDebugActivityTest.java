package com.taobao.trip.onlinetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.taobao.btrip.R;
import com.taobao.trip.onlinetools.settings.SettingsFragment;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The manifest's debug screen shows its settings in a debuggable build, and the log switch is kept
 * in the default preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineToolsDebugActivityTest {

    @Test
    public void debuggableBuildShowsTheSettingsAndKeepsTheLogSwitch() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        // Set before the activity is built, because the settings are shown for a debuggable build.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        OnlineToolsDebugActivity page = Robolectric.buildActivity(OnlineToolsDebugActivity.class).setup().get();
        // Lets the fragment transaction run so the settings fragment can be found in its
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        SwitchPreferenceCompat printLog = settings.findPreference("newPrintLog");
        assertTrue(!printLog.isChecked());
        printLog.performClick();
        assertTrue(printLog.isChecked());
        // The switch's key is newPrintLog, yet its state is kept as the string "true" under
        // printLog.
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(page).getString("printLog", null));
    }
}
