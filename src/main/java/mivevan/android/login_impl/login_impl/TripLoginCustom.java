/*
 * Runs the app-side reactions to login outcomes, all sent as in-process LocalBroadcastManager
 * intents on the Application from LoginContext. On success, handleLoginSucess broadcasts
 * LOGIN_ACTION with nick and token, copies the session cookies into Preferences, and resets the
 * "retry_count" value that TripUserLoginFragment increments in the "login" shared preferences. It
 * also clears ZenvelixCache when offline caching is enabled. Failure, cancel and logout each send
 * a bare intent that carries only its action string.
 */
package mivevan.android.login_impl.login_impl;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.session.cookies.LoginCookie;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class TripLoginCustom {
    private static final String TAG = TripLoginCustom.class.getSimpleName();

    public static final String LOGIN_ACTION = "com.taobao.trip.commbiz.login";
    public static final String LOGOUT_ACTION = "com.taobao.trip.commbiz.logout";
    public static final String LOGIN_FAILED_ACTION = "com.taobao.trip.commbiz.loginfailed";
    public static final String LOGIN_CANCELED_ACTION = "com.taobao.trip.commbiz.logincanceled";

    /**
     * Callback pair reporting, by a flag, whether binding or unbinding a user succeeded.
     */
    public interface onBindAgooUserListener{
        public void onBindUser(boolean success);
        public void onUnBindUser(boolean success);
    }

    /**
     * Only saveCookie catches its own errors; an exception in any other step skips the steps after
     * it.
     */
    public static void handleLoginSucess(){
        sendBroadcastForLogin();
        saveCookie();
        sendLoginSuccessMtop();
        clearLoginCount();
        if(InitZenvelixCacheWork.offLineEnable){
            ZenvelixCache.getInstance().clear();
        }
    }

    public static void handleLoginFailed(){
        sendBroadcast(LOGIN_FAILED_ACTION);
    }
    public static void handleLoginCanceled(){
        sendBroadcast(LOGIN_CANCELED_ACTION);
    }

    private static void sendBroadcast(String action){
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(LoginContext.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Stores each cookie's toString form as a string array under "COOKIES". A null list returns
     * early and leaves the stored array as it was, and an empty list stores an empty array. Any
     * Throwable is logged and dropped so the rest of the success handling still runs.
     */
    private static void saveCookie(){
        try {
            List<LoginCookie> cookieList = SessionManager.getInstance(LoginContext.getApplicationContext()).getCookies();
            if(cookieList==null){
                return;
            }
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < cookieList.size(); i++) {
                list.add(cookieList.get(i).toString());
            }
            String[] arrayOfCookies = list.toArray(new String[list.size()]);
            Preferences.getPreferences(LoginContext.getApplicationContext()).setStringArrayPref("COOKIES", arrayOfCookies);
        }catch (Throwable e){
            GetIt.get(Logger.class).e(TAG, e.toString());
        }
    }


    /**
     * Uses commit, so the reset is written synchronously; the next TripUserLoginFragment view
     * creation then reads 0 and counts from 1.
     */
    private static void clearLoginCount() {
        //登录成功，重置loginCount
        LoginContext.getApplicationContext().getSharedPreferences("login", 0).edit().putInt("retry_count", 0).commit();
        GetIt.get(Logger.class).i(TAG,"clear retry count");
    }

    /**
     * Receivers read the extras "userNick" and "token", taken from Login at the moment of sending.
     */
    private   static void sendBroadcastForLogin() {
        Intent intent = new Intent();
        intent.setAction(LOGIN_ACTION);
        intent.putExtra("userNick", Login.getNick());
        intent.putExtra("token", Login.getLoginToken());
        LocalBroadcastManager.getInstance(LoginContext.getApplicationContext()).sendBroadcast(intent);
    }

    public static void sendBroadcastForLogout() {
        Intent intent = new Intent();
        intent.setAction(LOGOUT_ACTION);
        LocalBroadcastManager.getInstance(LoginContext.getApplicationContext()).sendBroadcast(intent);

    }

    private static void sendLoginSuccessMtop(){
    }
}
