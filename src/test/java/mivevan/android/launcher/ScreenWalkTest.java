package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.btrip.R;
import com.taobao.trip.home.HomeActivity;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.launcher.home.utils.BtripLauncherProcess;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ways in from the start, by touch, on a 360 x 740 dp phone: every control and text that a
 * screen shows has room and lies on the screen, and each touch reaches the control it aims at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    /** Fails on a shown control or text that is 0 px or not wholly on the screen. */
    static void assertUsable(View view, String screen) {
        if (!view.isShown()) {
            return;
        }
        boolean control = view.isClickable() || view instanceof EditText
                || (view instanceof TextView && ((TextView) view).getText().length() > 0);
        if (control) {
            assertShown(view, screen);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean scrolls = group instanceof RecyclerView || group instanceof ScrollView;
            Rect bounds = new Rect(group.getScrollX(), group.getScrollY(), group.getScrollX() + group.getWidth(), group.getScrollY() + group.getHeight());
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // what a list or pager holds past its edge is reached by scrolling
                if (!scrolls || Rect.intersects(bounds, new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()))) {
                    assertUsable(child, screen);
                }
            }
        }
    }

    static void assertShown(View view, String screen) {
        Rect seen = new Rect();
        String name = screen + ": " + name(view);
        assertTrue(name + " is 0 px", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " is off the screen", view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight());
    }

    /** The view a touch at (x, y) of the window goes to: the topmost clickable one there. */
    static View touched(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = touched(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /** Touches the middle of a control, which must be what the touch reaches. */
    static void tap(View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View hit = touched(control.getRootView(), at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
        assertTrue("a touch on " + name(control) + " reaches " + (hit == null ? null : name(hit)), hit != null && (hit == control || control instanceof ViewGroup && isInside(hit, control)));
        hit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String name(View view) {
        return view.getClass().getSimpleName() + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "");
    }

    static boolean isInside(View view, View group) {
        for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    static void screen(Activity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        assertUsable(activity.getWindow().getDecorView(), name);
    }

    static void assertDialogUsable(Dialog dialog, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        assertUsable(dialog.getWindow().getDecorView(), name);
    }

    @Test
    public void everyScreenFromTheStartIsUsableByTouch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog consent = ProgramStartTest.waitFor(ProgramStartTest::consentDialog);
        assertDialogUsable(consent, "consent");
        tap(consent.findViewById(R.id.btn_privacy_dialog_negative));
        assertDialogUsable(consent, "first denial");
        tap(consent.findViewById(R.id.btn_privacy_negative));
        assertDialogUsable(consent, "last denial");
        tap(consent.findViewById(R.id.btn_privacy_positive));
        tap(consent.findViewById(R.id.btn_privacy_dialog_positive));

        Intent login = ProgramStartTest.waitFor(ProgramStartTest::nextStarted);
        UserLoginActivity loginPage = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        screen(loginPage, "phone sign-in");
        tap(loginPage.findViewById(R.id.language_switch_btn));
        Dialog language = ShadowDialog.getLatestDialog();
        assertDialogUsable(language, "language switch");
        tap(language.findViewById(R.id.commonui_zenvelix_cancel_tv));
        assertTrue("cancel closes the language dialog", !language.isShowing());
        tap(loginPage.findViewById(R.id.aliuser_login_switch_pwdlogin));
        screen(loginPage, "password sign-in");
        tap(loginPage.findViewById(R.id.aliuser_login_switch_smslogin));
        screen(loginPage, "phone sign-in again");
        ((EditText) loginPage.findViewById(R.id.aliuser_login_mobile_et)).setText("13800000000");
        tap(loginPage.findViewById(R.id.zenvelix_protocol_check_box));
        tap(loginPage.findViewById(R.id.aliuser_login_login_btn));

        Intent web = ProgramStartTest.waitFor(ProgramStartTest::nextStarted);
        assertNotNull("signed in: the web container opens", web);
        screen(Robolectric.buildActivity(mivevan.android.unicorn.ActWebviewActivity.class, web).setup().get(), "web container");

        FSharedPreferences.getDefaultSharedPreferences().edit().putString("alibtrip_corpid", "corp-1").commit();
        BtripLauncherProcess.routePage(launcher);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, ProgramStartTest.waitFor(ProgramStartTest::nextStarted)).setup().get();
        BottomTabBar bar = home.findViewById(R.id.zenvelix_bottom_view);
        for (int i = bar.getTabSize() - 1; i >= 0; i--) {
            View icon = bar.getBottomTabBarTab(i).findViewById(R.id.fixed_bottom_navigation_icon);
            tap(bar.getBottomTabBarTab(i));
            screen(home, "home tab " + i);
            assertShown(icon, "home tab " + i);
            assertEquals(i, home.getCurrentItem());
        }
    }
}
