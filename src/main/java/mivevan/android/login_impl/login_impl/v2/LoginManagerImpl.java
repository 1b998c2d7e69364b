/*
 * Implements the Login interface. The constructor sets global login-page appearance on
 * AliUserLogin: help shown, toolbars hidden, and the trip login and mobile login fragments used as
 * fully custom pages. It then takes the shared LoginHandler instance. Most methods only delegate
 * to that handler. URL checks go to the static helpers of login4android's Login class, and the
 * apdid and umid token come from the AlipayInfo and AppInfo singletons. The three login overloads
 * all go through the three-argument one. That method logs the caller's stack, clears
 * LoginHandler.isUserAgree and records the requested state in BtripLoginUtils.sBtripLoginState
 * before handing off, so those statics always reflect the latest login call.
 */
package mivevan.android.login_impl.login_impl.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;

import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.login.Scene;
import mivevan.android.login_impl.login_impl.TripUserLoginFragment;
import mivevan.android.login_impl.login_impl.TripUserMobileLoginFragment;
import mivevan.android.login_impl.login_impl.utils.BtripLoginUtils;
import mivevan.android.uniapi.UniApi;

@Singleton
public class LoginManagerImpl implements Login {
    public static final String LOGIN_SERVICE_NAME = "loginService";

    private static final String TAG = "LoginServiceImpl";
    private LoginHandler mLoginHandler;
    /**
     * Resolved from GetIt during field initialisation, before the constructor body runs.
     */
    private Logger logger = GetIt.get(Logger.class);

    public LoginManagerImpl() {
        // The extensions are set statically on AliUserLogin, so they apply to every later login
        // page and are set again each time an instance is built.
        LoginApprearanceExtensions exts = new LoginApprearanceExtensions();
        exts.setNeedHelp(true);
        exts.setNeedToolbar(false);
        exts.setNeedLoginToolbar(false);
        exts.setFullyCustomizeLoginFragment(TripUserLoginFragment.class);
        exts.setFullyCustomizeMobileLoginFragment(TripUserMobileLoginFragment.class);
        AliUserLogin.setLoginAppreanceExtions(exts);
        // Every delegating method below uses this single shared handler.
        mLoginHandler = LoginHandler.getInstance();
    }


    /**
     * Has no effect in this implementation.
     */
    @Override
    public void initLaxin() {
    }

    @Override
    public void login(boolean autoLogin) {
        // Defaults to no ext bundle and scene -1.
        login(autoLogin, null, -1);
    }

    @Override
    public void login(boolean autoLogin, Bundle ext) {
        login(autoLogin, ext, -1);
    }

    /**
     * 登录相关方法
     *
     * @param autoLogin 是否直接尝试自动登录。
     * @param ext       登录扩展参数，如有需要的话。
     * @param scene     登录场景。
     */
    @Override
    public void login(boolean autoLogin, Bundle ext, int scene) {
        // Logs the full call stack at debug level, so each login request records which code
        // triggered it.
        UniApi.getLogger().d(TAG, Log.getStackTraceString(new Throwable()));
        // Cleared on every login attempt so an earlier attempt's value does not carry over into
        // this one.
        LoginHandler.isUserAgree = false;
        // autoLogin true stores 10 (STATE_USER_LOGIN); false stores 0 (STATE_INVALID).
        BtripLoginUtils.sBtripLoginState = autoLogin ? BtripLoginUtils.STATE_USER_LOGIN : BtripLoginUtils.STATE_INVALID;
        mLoginHandler.login(autoLogin, ext, scene);
    }
    /**
     * 其他SSO方法登陆方法
     *
     * @param site 参考类AlibabaSSOConstants
     * @param activity 宿主activity
     */
    @Override
    public void otherSsoLogin(String site, Activity activity) {
        // Passes null as autoLogin to the three-argument handler call.
        mLoginHandler.otherSsoLogin(site,null,activity);
    }

    @Override
    public void otherSsoLogin(String site,String autoLogin, Activity activity) {
        mLoginHandler.otherSsoLogin(site,autoLogin,activity);
    }

    @Override
    public void logout() {
        mLoginHandler.logout();
    }


    /**
     * 判断用户是否已登录
     *
     * @return
     */
    @Override
    public boolean hasLogin() {
        return mLoginHandler.hasLogin();
    }

    /**
     * 获取Sid
     *
     * @return
     */
    @Override
    public String getSid() {
        return mLoginHandler.getSid();
    }

    /**
     * 获取SubSid
     *
     * @return
     */
    @Override
    public String getSubSid() {
        return mLoginHandler.getSubSid();
    }

    /**
     * 获取UserId
     *
     * @return
     */
    @Override
    public String getUserId() {
        return mLoginHandler.getUserId();
    }

    /**
     * 获取登录后的用户昵称
     *
     * @return
     */
    @Override
    public String getUserNick() {
        return mLoginHandler.getNick();
    }

    /**
     * 获取登录后的用户昵称 仅展示
     *
     */
    @Override
    public String getDisplayNick() {
        return mLoginHandler.getDisplayNick();
    }

    /**
     * 获取用户Ecode
     *
     * @return
     */
    @Override
    public String getUserEcode() {
        return mLoginHandler.getEcode();
    }

    /**
     * 获取用户登录后头像链接
     *
     * @return
     */
    @Override
    public String getHeadPicLink() {
        return mLoginHandler.getHeadPicLink();
    }

    /**
     * 获取旧的用户id
     * @return
     */
    @Override
    public String getOldUserId() {
        return mLoginHandler.getOldUserId();
    }
    /**
     * 获取加密后的旧用户id
     * @return
     */
    @Override
    public String getOldEncryptedUserId() {
        return mLoginHandler.getOldEncryptedUserId();
    }

    @Override
    public String getLoginToken() {
        return mLoginHandler.getLoginToken();
    }


    /**
     * 获取用户登录后的email
     *
     * @return
     */
    @Override
    public String getEmail() {
        return mLoginHandler.getEmail();
    }

    /**
     * 获取登录后的电话
     *
     * @return
     */
    @Override
    public String getLoginPhone() {
        return mLoginHandler.getLoginPhone();
    }

    @Override
    public void addListener(LoginListener loginListener) {
        // A null listener is ignored and never reaches the handler; removeListener follows the
        // same rule.
        if (loginListener != null) {
            mLoginHandler.addListener(loginListener);
        }
    }

    @Override
    public void removeListener(LoginListener loginListener) {
        if (loginListener != null) {
            mLoginHandler.removeListener(loginListener);
        }
    }

    @Override
    public boolean isLoginUrl(String url) {
        // Answered by login4android's static helper, not by the handler; isLogoutUrl works the
        // same way.
        return com.taobao.login4android.Login.isLoginUrl(url);
    }

    @Override
    public boolean isLogoutUrl(String url) {
        return com.taobao.login4android.Login.isLogoutUrl(url);
    }

    @Override
    public String getApdid() {
        // Read from the AlipayInfo singleton, not from the login handler.
        return AlipayInfo.getInstance().getApdid();
    }

    @Override
    public String getSsoToken() {
        // Logs at error level on every call but still returns the handler's token.
        logger.e(TAG, "someone use method getSsoToken,and it is deprecated");
        return mLoginHandler.getSsoToken();
    }

    @Override
    public String getLoginTime() {
        return mLoginHandler.getLoginTime();
    }

    @Override
    public String getOneTimeToken() {
        return mLoginHandler.getOneTimeToken();
    }

    @Override
    public String getUmidToken() {
        // Read from the AppInfo singleton, like getApdid.
        return AppInfo.getInstance().getUmidToken();
    }

    @Override
    public void navByScene(Context context, Scene scene) {
        // A null scene throws at this log line before the handler is reached; the handler receives
        // the scene's string form.
        logger.d(TAG, "navByScene:" + scene.toString());
        mLoginHandler.navByScene(context, scene.toString());
    }

    @Override
    public long getHavanaSsoTokenExpiredTime() {
        return mLoginHandler.getHavanaSsoTokenExpiredTime();
    }
}
