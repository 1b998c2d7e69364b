package mivevan.android.login_impl.login_impl.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.login4android.Login;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.login.LoginAction;
import mivevan.android.login.LoginListener;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.login_impl.NTaobaoAppProvider;
import mivevan.android.login_impl.login_impl.LoginContext;
import mivevan.android.login_impl.login_impl.TripLoginCustom;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joins the app to the sign-in SDK: sets the SDK up with the app's provider, starts login and
 * logout, reads the session, and turns the SDK's login state broadcasts into the app's
 * (TripLoginCustom) and into calls on the registered listeners.
 */
public class LoginHandler {
    private static final String TAG = "LoginHandler";

    /** The SSO panel opens by itself only on the first login screen of a run. */
    public static boolean isFirstLogin = true;
    /** The user agreed to the protocol on a login screen. */
    public static boolean isUserAgree;
    /** The user pressed a login entry himself. */
    public static boolean isUserClick;

    /**
     * volatile keeps another thread from seeing the instance before its constructor has finished.
     */
    private static volatile LoginHandler sInstance;

    /**
     * Copy-on-write lets the receiver iterate while listeners are added or removed. A listener
     * removed during a callback is still told in that round.
     */
    private final List<LoginListener> mListeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver mSdkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginAction action;
            try {
                // Actions that are not a LoginAction name are ignored; valueOf throws for those
                // names and for a null action.
                action = LoginAction.valueOf(intent.getAction());
            } catch (Exception e) {
                return;
            }
            UniApi.getLogger().d(TAG, "login state: " + action + ", requestCode = " + LoginUtils.requestCode);
            switch (action) {
                case NOTIFY_LOGIN_SUCCESS:
                    // The TripLoginCustom step always runs before the listeners are told.
                    TripLoginCustom.handleLoginSucess();
                    for (LoginListener listener : mListeners) {
                        listener.onLogin();
                    }
                    break;
                case NOTIFY_LOGOUT:
                    TripLoginCustom.sendBroadcastForLogout();
                    for (LoginListener listener : mListeners) {
                        listener.onLogout();
                    }
                    break;
                case NOTIFY_LOGIN_CANCEL:
                    TripLoginCustom.handleLoginCanceled();
                    for (LoginListener listener : mListeners) {
                        // Cancel and failure both reach listeners as onError, told apart only by
                        // the action name.
                        listener.onError(action.name());
                    }
                    break;
                case NOTIFY_LOGIN_FAILED:
                    TripLoginCustom.handleLoginFailed();
                    for (LoginListener listener : mListeners) {
                        listener.onError(action.name());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private LoginHandler() {
        Context context = LoginContext.getApplicationContext();
        Environment env = GetIt.get(Environment.class);
        // Environment is used without a null check, so it must be bound in GetIt before the first
        // getInstance. The SDK is set up before the receiver is registered.
        Login.init(context, env.getTtid(), env.getAppKey(), env.getDeviceid(), new NTaobaoAppProvider());
        IntentFilter filter = new IntentFilter();
        // The filter takes every LoginAction name, the same names the receiver maps back with
        // valueOf.
        for (LoginAction action : LoginAction.values()) {
            filter.addAction(action.name());
        }
        // Only broadcasts sent through LocalBroadcastManager in this process reach this receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(mSdkReceiver, filter);
    }

    /**
     * The first call sets up the SDK and registers the receiver.
     */
    public static LoginHandler getInstance() {
        if (sInstance == null) {
            synchronized (LoginHandler.class) {
                if (sInstance == null) {
                    sInstance = new LoginHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * A scene other than -1 is the caller's request code, which the login state receivers read back
     * from LoginUtils.requestCode. A valid session is reported as a login at once; otherwise the
     * login screen opens.
     */
    public void login(boolean autoLogin, Bundle ext, int scene) {
        // A default-scene login keeps the previous requestCode, so receivers then act on the
        // earlier caller's scene.
        if (scene != LoginUtils.LOGIN_FROM_DEFAULT) {
            LoginUtils.requestCode = scene;
        }
        Login.login(true, ext);
    }

    /** Other-site SSO starts from the login screen, with the site and auto-login flag as its extras. */
    public void otherSsoLogin(String site, String autoLogin, Activity activity) {
        // site and autoLogin go to the SDK as string extras.
        Bundle ext = new Bundle();
        ext.putString("site", site);
        ext.putString("autoLogin", autoLogin);
        Login.login(true, ext);
    }

    public void logout() {
        Login.logout();
    }

    public boolean hasLogin() {
        // Reads the SDK's session check, not the broadcasts received here.
        return Login.checkSessionValid();
    }

    public String getSid() {
        return Login.getSid();
    }

    /**
     * This and the other getters returning null always do so here, and the SSO expiry is always 0,
     * so callers must handle that.
     */
    public String getSubSid() {
        return null;
    }

    public String getUserId() {
        return Login.getUserId();
    }

    public String getNick() {
        return Login.getNick();
    }

    /**
     * The same nick as getNick.
     */
    public String getDisplayNick() {
        return Login.getNick();
    }

    public String getEcode() {
        return null;
    }

    public String getHeadPicLink() {
        return null;
    }

    /**
     * The same id as getUserId.
     */
    public String getOldUserId() {
        return Login.getUserId();
    }

    public String getOldEncryptedUserId() {
        return null;
    }

    public String getLoginToken() {
        return Login.getLoginToken();
    }

    public String getEmail() {
        return Login.getEmail();
    }

    public String getLoginPhone() {
        return Login.getLoginPhone();
    }

    public String getSsoToken() {
        return null;
    }

    public String getLoginTime() {
        return Login.getLoginTime();
    }

    public String getOneTimeToken() {
        return null;
    }

    public long getHavanaSsoTokenExpiredTime() {
        return 0;
    }

    public void addListener(LoginListener listener) {
        // A listener already present is not added again, so it is told once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        // Removing a listener that is not present does nothing.
        mListeners.remove(listener);
    }

    public void navByScene(Context context, String scene) {
        Login.navByScene(context, scene);
    }
}
