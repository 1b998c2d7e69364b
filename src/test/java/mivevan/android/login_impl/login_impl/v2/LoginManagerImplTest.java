package mivevan.android.login_impl.login_impl.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.btrip.R;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.login_impl.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginManagerImplTest {
    /**
     * JUnit builds a new instance for each test, so heard starts empty each time.
     */
    private final List<String> heard = new ArrayList<>();
    private Login login;

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
        login = GetIt.get(Login.class);
        shadowOf(Looper.getMainLooper()).idle(); // login state news that an earlier test left queued
        login.addListener(new LoginListener() {
            public void onLogin() { heard.add("login"); }
            public void onLogout() { heard.add("logout"); }
            public void onError(String type) { heard.add(type); }
        });
    }

    /**
     * login() asks for the sign-in screen with the app's phone login fragment; its login button
     * signs in only after the protocol is agreed to; logout signs out. Listeners hear both.
     */
    @Test
    public void signInThroughTheLoginScreenThenLogout() {
        login.login(true, null, LoginUtils.LOGIN_FROM_LAUNCHER);
        // The SDK starts the screen from StaticContext's application, set once a process; in a JVM
        // shared with earlier tests that start is not seen here (ProgramStartTest checks it), so
        // the screen is built from the same intent.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class);
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, started).setup().get();

        ((EditText) screen.findViewById(R.id.aliuser_login_mobile_et)).setText("13800000000");
        // The protocol is not agreed to yet, so this click must not sign in.
        screen.findViewById(R.id.aliuser_login_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.hasLogin());

        // Agreeing to the protocol is what lets the same button sign in.
        screen.findViewById(R.id.zenvelix_protocol_check_box).performClick();
        screen.findViewById(R.id.aliuser_login_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(login.hasLogin());
        assertEquals("13800000000", login.getUserNick());
        assertEquals("13800000000", login.getLoginPhone());
        // requestCode keeps the origin passed to login().
        assertEquals(LoginUtils.LOGIN_FROM_LAUNCHER, LoginUtils.requestCode);
        assertTrue(screen.isFinishing());

        login.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.hasLogin());
        // Only login and logout are heard. The refused click above reported no error either.
        assertEquals(List.of("login", "logout"), heard);
    }

    /** The phone form switches to the app's account form, which signs the typed account in once the protocol is agreed to. */
    @Test
    public void signInWithAnAccountAndPassword() {
        login.login(true, null, LoginUtils.LOGIN_FROM_LAUNCHER);
        Intent started = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class);
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, started).setup().get();
        // Switches from the phone form to the account form.
        screen.findViewById(R.id.aliuser_login_switch_pwdlogin).performClick();
        // Idling lets the fragment change commit before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0)
                instanceof mivevan.android.login_impl.login_impl.TripUserLoginFragment);

        ((EditText) screen.findViewById(R.id.aliuser_login_account_et)).setText("alice");
        ((EditText) screen.findViewById(R.id.aliuser_login_password_et)).setText("secret");
        screen.findViewById(R.id.zenvelix_protocol_check_box).performClick();
        screen.findViewById(R.id.aliuser_login_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(login.hasLogin());
        assertEquals("alice", login.getUserNick());
        // Signs out so that no later test starts signed in.
        login.logout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
