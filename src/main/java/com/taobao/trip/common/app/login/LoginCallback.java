package com.taobao.trip.common.app.login;

/**
 * Told of each login broadcast that LoginReceiver turns into a call, with the request code the
 * login was started with.
 */
public interface LoginCallback {
    /**
     * requestCode tells apart logins started with different codes.
     */
    void onLoginSuccess(int requestCode);

    void onLogoutSuccess(int requestCode);

    void onLoginCancel(int requestCode);

    void onLoginFail(int requestCode);
}
