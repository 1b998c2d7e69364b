package mivevan.android.appcompat.session;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.appcompat.session.cookie.Cookie;
import mivevan.android.appcompat.session.cookie.CookieUtils;
import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;

/**
 * The app's view of the login session: the current sid, the process it runs in, and the login
 * cookies stored under "COOKIES".
 */
public class SessionManager {

    private static final String COOKIES = "COOKIES";
    private static final String TAOBAO_DOMAIN = ".taobao.com";
    private static final String ALITRIP_DOMAIN = ".alitrip.com";

    private static volatile SessionManager sInstance;

    private final Context mContext;
    private String mProcessName;

    private SessionManager(Context context) {
        Context app = context.getApplicationContext();
        // Keeps the application context, so the singleton never holds an activity; uses the given
        // context when that is null.
        mContext = app != null ? app : context;
    }

    /**
     * Double-checked on a volatile field. Only the first caller's context is used; later contexts
     * are ignored.
     */
    public static SessionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SessionManager.class) {
                if (sInstance == null) {
                    sInstance = new SessionManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The sid of the logged-in user from the login service; null when nobody is logged in.
     */
    public String getSid() {
        Login login = GetIt.get(Login.class);
        // A missing login service reads the same as nobody logged in.
        return login == null ? null : login.getSid();
    }

    public String getProcessName() {
        // Resolved once and cached. Three sources are tried in order, each only if the previous
        // one gave nothing.
        if (mProcessName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the name is available without asking ActivityManager.
                mProcessName = Application.getProcessName();
            }
            if (TextUtils.isEmpty(mProcessName)) {
                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
                if (infos != null) {
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.pid == Process.myPid()) {
                            mProcessName = info.processName;
                            break;
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(mProcessName)) {
                // Last resort: the package name, which is also the main process's default name.
                mProcessName = mContext.getPackageName();
            }
        }
        return mProcessName;
    }

    /**
     * Copies each stored login cookie of the taobao.com domain to the alitrip.com domain, so the
     * alitrip pages share the session; cookies already there are kept.
     */
    public void copyAlitripCookie() {
        Preferences pref = Preferences.getPreferences(mContext);
        List<String> stored = pref.getStringArrayPref(COOKIES);
        if (stored == null || stored.isEmpty()) {
            return;
        }
        // Starts from every stored string, unparsable ones included, so the write below drops
        // nothing.
        List<String> result = new ArrayList<>(stored);
        List<String> alitripNames = new ArrayList<>();
        List<Cookie> taobaoCookies = new ArrayList<>();
        for (String s : stored) {
            Cookie cookie = TextUtils.isEmpty(s) ? null : CookieUtils.parseCookie(s);
            if (cookie == null || cookie.domain == null) {
                // Cookies that do not parse, or have no domain, are neither copied nor counted.
                continue;
            }
            if (ALITRIP_DOMAIN.equals(cookie.domain)) {
                alitripNames.add(cookie.name);
            } else if (TAOBAO_DOMAIN.equals(cookie.domain)) {
                taobaoCookies.add(cookie);
            }
        }
        boolean changed = false;
        for (Cookie cookie : taobaoCookies) {
            // A name already under .alitrip.com keeps its stored cookie and is not overwritten.
            // Example: taobao has a and b and alitrip has a, so only b is copied.
            if (alitripNames.contains(cookie.name)) {
                continue;
            }
            // Copied, so the stored taobao cookie keeps its own domain.
            Cookie copy = new Cookie(cookie);
            copy.domain = ALITRIP_DOMAIN;
            result.add(copy.toString());
            changed = true;
        }
        if (changed) {
            // Written only when a copy was added, so an unchanged list costs no write.
            pref.setStringArrayPref(COOKIES, result);
        }
    }
}
