package com.taobao.trip.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.btrip.R;
import com.taobao.trip.fchannel.FChannelJni;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.List;
import java.util.Map;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.MainBlockTaskGroup;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.uniapi.UniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launch task InitFChannel registers the FMethods of META-INF/services; the Dart side reaches
 * them through FChannelJni.callJava, which the test calls as the native side would. The native
 * library itself is the engine's: with com.taobao.trip.fchannel instrumented, Robolectric makes
 * its System.loadLibrary a no-op, so no native code runs (the same on Arm and x86).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.taobao.trip.fchannel")
public class FChannelMethodsTest {
    private Activity page;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.attachApplication(app);
        ProgramServices.start();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // userTrack needs a running page, and trackPageLeave(page) below closes the same page to
        // commit the hit.
        RunningPageStack.pushActivity(page);
        MainBlockTaskGroup group = new MainBlockTaskGroup();
        group.initTasks();
        // The task is found by its name in the group's cache. Its error text becomes the failure
        // message if it did not succeed.
        Task task = group.getCacheTasks().get("InitFChannel");
        task.run(app);
        assertTrue(task.error, task.succ);
    }

    @Test
    public void registeredMethodsAreListedAndCheckedByName() {
        JSONObject methods = JSON.parseObject(FChannelJni.callJava("getMethods", null));
        // This is the count of FMethods registered from META-INF/services. Adding or removing one
        // changes the number.
        assertEquals(14, methods.size());
        assertEquals("0.0.1", methods.getString("userInfo"));
        // The answer is compared as exact text, so the key order and the string form of "true"
        // both matter.
        assertEquals("{\"exist\":\"true\",\"version\":\"0.0.1\"}",
                FChannelJni.callJava("checkMethod", "{\"method\":\"userTrack\"}"));
        assertEquals("{\"exist\":\"false\"}", FChannelJni.callJava("checkMethod", "{\"method\":\"nothing\"}"));
        // A handler that throws (checkMethod without params) and an unknown name both answer null.
        assertNull(FChannelJni.callJava("checkMethod", null));
        assertNull(FChannelJni.callJava("nothing", "{}"));
    }

    @Test
    public void userInfoAnswersTheLoginAndUserTrackTracksThePage() {
        String noLogin = FChannelJni.callJava("userInfo", null);
        // The answer is given before any login exists, so the test checks for the not-login
        // message.
        assertTrue(noLogin, noLogin.contains("not login"));
        signIn("13800000000");
        assertEquals("13800000000", JSON.parseObject(FChannelJni.callJava("userInfo", null)).getString("userNick"));

        String entered = FChannelJni.callJava("userTrack",
                "{\"action\":\"enter\",\"params\":{\"pageName\":\"Page_FlutterDemo\",\"isflutter\":\"1\"}}");
        assertTrue(entered, !entered.contains("error"));
        // Leaving the page commits the latest hit. Its page field must be the pageName that Dart
        // gave on enter.
        UniApi.getUserTracker().trackPageLeave(page);
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getHits();
        Map<String, String> last = hits.get(hits.size() - 1);
        assertEquals("Page_FlutterDemo", last.get(UTTracker.FIELD_PAGE));
        // A leave action is answered with the mismatch message, not tracked.
        assertTrue(FChannelJni.callJava("userTrack", "{\"action\":\"leave\"}").contains("The action does not match"));
        // The test signs out and runs the posted work so the next test starts without a login.
        UniApi.getLogin().logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the app's own login screen, as LoginManagerImplTest does. */
    private static void signIn(String phone) {
        // This opens the login flow with the launcher origin. The screen is then built directly,
        // because Robolectric starts no activity.
        UniApi.getLogin().login(true, null, LoginUtils.LOGIN_FROM_LAUNCHER);
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.aliuser_login_mobile_et)).setText(phone);
        // The protocol box is checked first. The login button comes after it.
        screen.findViewById(R.id.zenvelix_protocol_check_box).performClick();
        screen.findViewById(R.id.aliuser_login_login_btn).performClick();
        // This runs the callbacks the sign-in posted to the main looper, so the login is in place
        // on return.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
