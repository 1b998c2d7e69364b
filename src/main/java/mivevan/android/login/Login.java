package mivevan.android.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The app's login service, bound in GetIt to LoginManagerImpl: starts login and logout, reports
 * the session's user and tokens, and tells registered listeners of login state changes.
 */
public interface Login {
    /**
     * Each call below goes to the bound LoginManagerImpl.
     */
    void initLaxin();

    void login(boolean autoLogin);

    void login(boolean autoLogin, Bundle ext);

    /**
     * scene tells the login's caller apart for the listeners.
     */
    void login(boolean autoLogin, Bundle ext, int scene);

    void otherSsoLogin(String site, Activity activity);

    void otherSsoLogin(String site, String autoLogin, Activity activity);

    void logout();

    boolean hasLogin();

    /**
     * Getters may return null where the session has no such value.
     */
    String getSid();

    String getSubSid();

    String getUserId();

    String getUserNick();

    String getDisplayNick();

    String getUserEcode();

    String getHeadPicLink();

    String getOldUserId();

    String getOldEncryptedUserId();

    String getLoginToken();

    String getEmail();

    String getLoginPhone();

    /**
     * A listener is told through onLogin, onLogout and onError.
     */
    void addListener(LoginListener loginListener);

    void removeListener(LoginListener loginListener);

    boolean isLoginUrl(String url);

    boolean isLogoutUrl(String url);

    String getApdid();

    String getSsoToken();

    String getLoginTime();

    String getOneTimeToken();

    String getUmidToken();

    void navByScene(Context context, Scene scene);

    long getHavanaSsoTokenExpiredTime();
}
