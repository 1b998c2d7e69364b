package mivevan.android.login_impl.login_impl.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.login.LoginListener;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

/**
 * After a sign-in that the launcher asked for (the launcher has closed by then), the btrip login
 * page (company choice or creation, by BtripLoginUtils' login state) opens when no company id is
 * stored yet, else the home page. A sign-in asked for by the home page is checked there on resume.
 */
public class BtripLoginStateHandler {
    private static final String TAG = "BtripLoginStateHandler";
    private static final String BTRIP_LOGIN_URL = "https://market.m.travel.example/app/btrip-fe/rx-alitrip-main/login.html";
    private static final String BTRIP_LOGIN_URL_PRE = "https://market.wapa.travel.example/app/btrip-fe/rx-alitrip-main/login.html";

    private static LoginListener sListener;

    /** Registers once; later calls (every launcher start) keep the first listener. */
    public static synchronized void registerLogin() {
        // synchronized with this check keeps two threads from registering two listeners.
        if (sListener != null) {
            return;
        }
        sListener = new LoginListener() {
            @Override
            public void onLogin() {
                // Only a sign-in tagged with the launcher's request code navigates from here.
                if (LoginUtils.requestCode != LoginUtils.LOGIN_FROM_LAUNCHER) {
                    return;
                }
                String corpId = FSharedPreferences.getDefaultSharedPreferences().getString("alibtrip_corpid", null);
                Activity top = RunningPageStack.getTopActivity();
                // Falls back to the application context when no page is on the stack.
                Context context = top != null ? top : StaticContext.context();
                // An empty or missing company id means the user has yet to pick or create a
                // company.
                String url = TextUtils.isEmpty(corpId) ? getBtripLoginUrl() : "zenvelix://home_main";
                UniApi.getLogger().w(TAG, "login success, go to " + url);
                UniApi.getNavigator().gotoPage(context, url, null, Anim.none);
            }

            @Override
            public void onLogout() {
                // Reset on logout, so the next sign-in does not reuse the previous user's state.
                BtripLoginUtils.sUserLogin = false;
                BtripLoginUtils.sBtripLoginState = BtripLoginUtils.STATE_INVALID;
            }

            @Override
            public void onError(String type) {
                UniApi.getLogger().w(TAG, "login error: " + type);
            }
        };
        UniApi.getLogin().addListener(sListener);
    }

    /** The page of the current environment, with the login state (10 user login, 11 new company). */
    public static String getBtripLoginUrl() {
        // Only PRECAST gets the pre host; every other environment, daily included, gets the
        // release page.
        String url = UniApi.getEnv().getEnvironmentName() == EnvConstant.PRECAST ? BTRIP_LOGIN_URL_PRE : BTRIP_LOGIN_URL;
        // For example, a state of 10 gives ".../login.html?loginState=10".
        return url + "?loginState=" + BtripLoginUtils.sBtripLoginState;
    }
}
