package com.taobao.trip.login;

import android.os.Bundle;

import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;
import mivevan.android.login_impl.LoginUtils;

/**
 * The older entry to the app's login service: each call goes to the Login bound in GetIt.
 */
public class LoginManager {
    /**
     * Eager singleton holding no state of its own.
     */
    private static final LoginManager sInstance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return sInstance;
    }

    private Login login() {
        // Looked up on every call rather than kept, so the Login currently bound in GetIt is
        // always used.
        return GetIt.get(Login.class);
    }

    /**
     * The request code is kept in LoginUtils.requestCode, where the receivers of the login
     * broadcasts read it back to find which request the result belongs to.
     */
    public void login(boolean autoLogin, Bundle ext, int requestCode) {
        // Set before login starts so it is in place when the result broadcast arrives. A second
        // call before then overwrites it.
        LoginUtils.requestCode = requestCode;
        login().login(autoLogin, ext);
    }

    public boolean hasLogin() {
        return login().hasLogin();
    }

    public String getUserId() {
        return login().getUserId();
    }

    public String getUserNick() {
        return login().getUserNick();
    }
}
