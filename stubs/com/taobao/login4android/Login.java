// Stand-in for the sign-in SDK's Login entry (com.taobao.login4android.Login). A sign-in service:
// no server. A user is signed in only through the stand-in login screen (UserLoginActivity, which
// shows the app's own login fragments) or a test's own call to signIn; logout signs out. Every
// change is told to the app by the broadcasts NOTIFY_LOGIN_SUCCESS, NOTIFY_LOGOUT,
// NOTIFY_LOGIN_CANCEL and NOTIFY_LOGIN_FAILED, sent both in the process (LocalBroadcastManager) and
// within the app's package.
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.login4android.session.SessionManager;

import java.util.UUID;

public class Login {
    private static final String TAG = "login4android";
    private static Context sContext;

    public static void init(Context context, String ttid, String appKey, String deviceId, DefaultTaobaoAppProvider provider) {
        sContext = context.getApplicationContext();
        provider.setIds(ttid, appKey, deviceId);
        DataProviderFactory.setDataProvider(provider);
    }

    /** A valid session is reported at once; otherwise the login screen opens when showUI is set. */
    public static void login(boolean showUI, Bundle params) {
        if (checkSessionValid()) {
            sendBroadcast("NOTIFY_LOGIN_SUCCESS");
        } else if (showUI) {
            Intent intent = new Intent(sContext, UserLoginActivity.class);
            if (params != null) {
                intent.putExtras(params);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sContext.startActivity(intent);
        } else {
            sendBroadcast("NOTIFY_LOGIN_FAILED");
        }
    }

    /** The login screen (or a test) signs the account in. */
    public static void signIn(String account, boolean byPhone) {
        session().createSession(account, byPhone);
        sendBroadcast("NOTIFY_LOGIN_SUCCESS");
    }

    /** The login screen was left without signing in. */
    public static void cancel() {
        sendBroadcast("NOTIFY_LOGIN_CANCEL");
    }

    public static void logout() {
        session().clearSession();
        sendBroadcast("NOTIFY_LOGOUT");
    }

    /** Account pages (change password, bind mobile...) live on the sign-in server, which is absent. */
    public static void navByScene(Context context, String scene) {
        Log.w(TAG, "navByScene " + scene + ": no sign-in server in this build");
    }

    public static boolean checkSessionValid() {
        return sContext != null && session().checkSessionValid();
    }

    public static boolean isLoginUrl(String url) {
        return matches(url, "login");
    }

    public static boolean isLogoutUrl(String url) {
        return matches(url, "logout");
    }

    public static String getSid() {
        return value("sid");
    }

    public static String getUserId() {
        return value("userId");
    }

    public static String getNick() {
        return value("nick");
    }

    public static String getLoginToken() {
        return value("loginToken");
    }

    public static String getLoginTime() {
        return value("loginTime");
    }

    public static String getEmail() {
        return value("email");
    }

    public static String getLoginPhone() {
        return value("loginPhone");
    }

    /** A random id made once per install (apdid, umid) and kept in the SDK's preferences. */
    public static synchronized String deviceValue(String key) {
        if (sContext == null) {
            return null;
        }
        SharedPreferences prefs = sContext.getSharedPreferences("aliuser_device", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }

    private static boolean matches(String url, String word) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        return host != null && host.startsWith("login.") && path != null && path.contains(word)
                && !(word.equals("login") && path.contains("logout"));
    }

    private static String value(String key) {
        return sContext == null ? null : session().get(key);
    }

    private static SessionManager session() {
        return SessionManager.getInstance(sContext);
    }

    private static void sendBroadcast(String action) {
        LocalBroadcastManager.getInstance(sContext).sendBroadcast(new Intent(action));
        Intent intent = new Intent(action);
        intent.setPackage(sContext.getPackageName());
        sContext.sendBroadcast(intent);
    }
}
