package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.btrip.R;
import com.taobao.monitor.performance.APMAdapterFactoryProxy;
import com.taobao.trip.home.HomeActivity;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.launcher.home.utils.BtripLauncherProcess;
import mivevan.android.launcher.privacy.PrivacyStageCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * The program as Android starts it: BtripApplication from the manifest, then LauncherActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    /** Runs the main looper (and its clock) until the probe answers; consent waits on its own thread. */
    static <T> T waitFor(Supplier<T> probe) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = probe.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof PrivacyStageCenter && dialog.isShowing() ? dialog : null;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * First start: consent; the launch tasks run and routePage opens the login screen; after
     * sign-in without a corp id the login URL opens in the web container; with a corp id, routePage
     * opens the home page, which shows its tab pager above the bottom tab bar and whose load time
     * reaches the APM reporter.
     */
    @Test
    public void firstStartConsentLoginThenHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BtripApplication);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog consent = waitFor(ProgramStartTest::consentDialog);
        assertNotNull("the privacy consent dialog shows on the first start", consent);
        System.out.println("First start shows: " + consent.getClass().getName());
        consent.findViewById(R.id.btn_privacy_dialog_positive).performClick();

        Intent login = waitFor(ProgramStartTest::nextStarted);
        assertNotNull("not signed in: the login screen opens", login);
        System.out.println("After consent, not signed in: " + login.getComponent().getClassName());
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.aliuser_login_mobile_et)).setText("13800000000");
        screen.findViewById(R.id.zenvelix_protocol_check_box).performClick();
        screen.findViewById(R.id.aliuser_login_login_btn).performClick();

        Intent web = waitFor(ProgramStartTest::nextStarted);
        assertNotNull("signed in without a corp id: the login URL opens", web);
        System.out.println("Signed in without a corp id: " + web.getComponent().getClassName() + " " + web.getData());
        assertEquals("mivevan.android.unicorn.ActWebviewActivity", web.getComponent().getClassName());

        FSharedPreferences.getDefaultSharedPreferences().edit().putString("alibtrip_corpid", "corp-1").commit();
        BtripLauncherProcess.routePage(launcher);
        Intent home = waitFor(ProgramStartTest::nextStarted);
        assertNotNull("signed in with a corp id: the home page opens", home);
        System.out.println("Signed in with a corp id: " + home.getComponent().getClassName());
        assertEquals("com.taobao.trip.home.HomeActivity", home.getComponent().getClassName());
        HomeActivity homePage = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The home page shows: " + homePage.findViewById(R.id.zenvelix_container).getClass().getName()
                + " above " + homePage.findViewById(R.id.zenvelix_bottom_view).getClass().getName());
        assertNotNull(homePage.findViewById(R.id.zenvelix_bottom_view));

        // The home page is on the APM white list that the start sets: its load time is reported.
        APMAdapterFactoryProxy.Procedure load = waitFor(() -> {
            for (APMAdapterFactoryProxy.Procedure p : APMAdapterFactoryProxy.instance().getProcedures()) {
                if (HomeActivity.class.getName().equals(p.properties.get("pageName"))) {
                    return p;
                }
            }
            return null;
        });
        assertNotNull("the home page's load reaches the APM reporter", load);
        assertEquals("pageLoad", load.name);
    }
}
