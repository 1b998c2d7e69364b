// Stand-in for the sign-in SDK's SessionManager: the signed-in user's session, kept in the SDK's
// own SharedPreferences file so it outlives the process. A session is made only by the stand-in's
// login screen (through Login) or a test's own call; logout clears it.
package com.taobao.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.login4android.session.cookies.LoginCookie;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {
    private static final String COOKIE_DOMAIN = ".taobao.com";
    private static SessionManager sInstance;
    private final SharedPreferences mPrefs;

    private SessionManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("aliuser_session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SessionManager(context);
        }
        return sInstance;
    }

    /** Starts a session for the account; a phone number account also becomes the login phone. */
    public void createSession(String account, boolean byPhone) {
        String userId = mPrefs.getString("uid_" + account, null);
        SharedPreferences.Editor editor = mPrefs.edit();
        if (userId == null) {
            // Each account keeps the user id it got at its first sign-in.
            userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            editor.putString("uid_" + account, userId);
        }
        editor.putString("userId", userId)
                .putString("nick", account)
                .putString("sid", UUID.randomUUID().toString().replace("-", ""))
                .putString("loginToken", UUID.randomUUID().toString())
                .putString("loginTime", String.valueOf(System.currentTimeMillis() / 1000))
                .putString("loginPhone", byPhone ? account : null)
                .putString("email", account.contains("@") ? account : null)
                .commit();
    }

    public void clearSession() {
        mPrefs.edit().remove("userId").remove("nick").remove("sid").remove("loginToken")
                .remove("loginTime").remove("loginPhone").remove("email").commit();
    }

    public String get(String key) {
        return mPrefs.getString(key, null);
    }

    public boolean checkSessionValid() {
        return !TextUtils.isEmpty(get("sid")) && !TextUtils.isEmpty(get("userId"));
    }

    public List<LoginCookie> getCookies() {
        if (!checkSessionValid()) {
            return null;
        }
        List<LoginCookie> cookies = new ArrayList<>();
        cookies.add(new LoginCookie("sid", get("sid"), COOKIE_DOMAIN));
        cookies.add(new LoginCookie("unb", get("userId"), COOKIE_DOMAIN));
        return cookies;
    }
}
