package com.taobao.trip.common.app.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.task.ProgramServices;
import mivevan.android.login.LoginAction;
import mivevan.android.login_impl.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginCallbackManagerTest {
    private final List<String> heard = new ArrayList<>();

    private final LoginCallback callback = new LoginCallback() {
        public void onLoginSuccess(int requestCode) { heard.add("success " + requestCode); }
        public void onLogoutSuccess(int requestCode) { heard.add("logout " + requestCode); }
        public void onLoginCancel(int requestCode) { heard.add("cancel " + requestCode); }
        public void onLoginFail(int requestCode) { heard.add("fail " + requestCode); }
    };

    @Before
    public void setUp() {
        StaticContext.attachApplication(RuntimeEnvironment.getApplication());
        ProgramServices.start();
    }

    private void broadcast(LoginAction action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action.name()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachLoginBroadcastReachesTheCallbacksUntilRemoved() {
        LoginCallbackManager manager = LoginCallbackManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addLoginCallback(callback);
        LoginUtils.requestCode = 3;
        broadcast(LoginAction.NOTIFY_LOGIN_SUCCESS);
        broadcast(LoginAction.NOTIFY_LOGOUT);
        broadcast(LoginAction.NOTIFY_LOGIN_CANCEL);
        broadcast(LoginAction.NOTIFY_LOGIN_FAILED);
        manager.removeLoginCallback(callback);
        broadcast(LoginAction.NOTIFY_LOGIN_SUCCESS);
        assertEquals(List.of("success 3", "logout 3", "cancel 3", "fail 3"), heard);
    }

    @Test
    public void twoCallbacksEachHearALoginOnce() {
        List<String> second = new ArrayList<>();
        LoginCallback other = new LoginCallback() {
            public void onLoginSuccess(int requestCode) { second.add("success " + requestCode); }
            public void onLogoutSuccess(int requestCode) { }
            public void onLoginCancel(int requestCode) { }
            public void onLoginFail(int requestCode) { }
        };
        LoginCallbackManager manager = LoginCallbackManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addLoginCallback(callback);
        manager.addLoginCallback(other);
        LoginUtils.requestCode = 5;
        broadcast(LoginAction.NOTIFY_LOGIN_SUCCESS);
        manager.removeAllCallbacks();
        assertEquals(List.of("success 5"), heard);
        assertEquals(List.of("success 5"), second);
    }
}
