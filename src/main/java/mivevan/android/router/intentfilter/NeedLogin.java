/*
 * Router filter that holds back navigation to pages that need login while the user is logged out.
 * It starts a login and, once login succeeds, replays the saved navigation through Nav. A page
 * needs login if its resolved activity's params meta-data JSON has needLogin set to true or 1, if
 * the intent extras have needLogin or need_login, or if the url extra's query has needLogin. The
 * pending context, the intent and the single listener are static, so all instances share them and
 * only the latest held navigation is replayed.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;

@RouterConfig(sort = 3000)
public class NeedLogin implements RouterIntentFilter {

    /**
     * Shared by every instance; it is null until the first construction and goes back to null when
     * no login service exists, so a later construction tries again.
     */
    private static LoginListener loginListener;

    /**
     * Context and intent of the navigation waiting for login; they are set together when the
     * filter holds a navigation and cleared together after a replay or a login error.
     */
    private static Context context;

    private static Intent intent;

    /**
     * Extra key put on an intent replayed after login; doFilter removes it only on the logged-out
     * path.
     */
    private static String TAG_FROM_LOGIN = "_fli_from_login";

    /**
     * The listener is created and registered only once, on the first construction that finds a
     * login service.
     */
    public NeedLogin() {
        if (loginListener == null) {
            loginListener = new LoginListener() {
                @Override
                public void onLogin() {
                    // Replays only when a navigation is pending. The marker extra is added only if
                    // the intent already has extras, and both fields are then cleared so the next
                    // login does not replay the same navigation.
                    if (intent != null && context != null) {
                        if (intent.getExtras() != null) {
                            intent.putExtra(TAG_FROM_LOGIN, true);
                        }
                        Nav.from(context).withExtras(intent.getExtras()).toUri(intent.getData());
                        context = null;
                        intent = null;
                    }
                }

                @Override
                public void onLogout() {
                }

                @Override
                public void onError(String error) {
                    // A login error drops the pending navigation without replaying it.
                    context = null;
                    intent = null;
                }
            };
            Login zenvelixLogin = UniApi.getLogin();
            if (zenvelixLogin != null) {
                zenvelixLogin.addListener(loginListener);
            } else {
                // Without a login service nothing is registered, and the field goes back to null.
                loginListener = null;
            }
        }
    }

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {
        // do/while(false) lets break jump to the chain call at the end; only the needs-login case
        // returns early.
        do {
            ActivityInfo activityInfo;
            boolean needLogin = false;
            boolean needLoginInBundle = false;
            try {

                Login zenvelixLogin = UniApi.getLogin();
                // With no login service, or a user already logged in, the navigation passes
                // without any check.
                if (zenvelixLogin == null || zenvelixLogin.hasLogin()) {
                    break;
                }

                // 如果来自于登录的拦截，那么销毁参数
                if (intent.getExtras() != null) {
                    if (intent.getExtras().containsKey(TAG_FROM_LOGIN)) {
                        intent.removeExtra(TAG_FROM_LOGIN);
                    }
                }

                // Meta-data rule: a URL-encoded JSON string under params whose needLogin is true
                // or 1. Example: %7B%22needLogin%22%3A1%7D decodes to {"needLogin":1}, so login is
                // needed.
                activityInfo = UrlRouterUtils
                        .resolveActivityInfo(from, intent, PackageManager.GET_META_DATA);
                if (activityInfo != null && activityInfo.metaData != null) {
                    String metaData = activityInfo.metaData.getString("params");
                    if (!TextUtils.isEmpty(metaData)) {
                        try {
                            // A decode failure is logged and the raw string is parsed as it is.
                            metaData = URLDecoder.decode(metaData);
                        } catch (Exception e) {
                            UniApi.getLogger().e("Nav.ZenvelixNavigator", metaData, e);
                        }
                        JSONObject extras = JSON.parseObject(metaData);
                        if (extras != null && extras.containsKey("needLogin") &&
                                StringUtils.multiEquals(extras.get("needLogin").toString(), "true", "1")) {
                            needLogin = true;
                        }
                    }
                }

                // Extras are checked only when meta-data did not already require login. needLogin
                // takes precedence, so need_login is ignored whenever a needLogin extra exists,
                // even a false one.
                if (!needLogin && intent.getExtras() != null) {
                    if (intent.hasExtra("needLogin")) {
                        Object needLoginStr = intent.getExtras().get("needLogin");
                        needLoginInBundle = needLoginStr != null && StringUtils.multiEquals(needLoginStr.toString(), "true", "1");
                    } else if (intent.hasExtra("need_login")) {
                        Object needLoginStr = intent.getExtras().get("need_login");
                        needLoginInBundle = needLoginStr != null && StringUtils.multiEquals(needLoginStr.toString(), "true", "1");
                    }
                    // As a last source, the needLogin query parameter of the url extra counts; a
                    // parse error is logged and leaves the flag false.
                    if (!needLoginInBundle && intent.hasExtra("url")) {
                        try {
                            String valString = Uri.parse(intent.getStringExtra("url")).getQueryParameter("needLogin");
                            if (valString != null) {
                                needLoginInBundle = StringUtils.multiEquals(valString.toString(), "true", "1");
                            }
                        } catch (Exception e) {
                            UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
                        }
                    }
                }

                if (needLogin || needLoginInBundle) {
                    // The static fields keep this navigation for the listener; a second held
                    // navigation before login finishes replaces the first.
                    this.context = from;
                    this.intent = intent;
                    zenvelixLogin.login(true, null);
                    // Returning false stops the chain; the replay after login is the only way this
                    // navigation continues.
                    return false;
                }
            } catch (Throwable throwable) {
                // Any failure, such as malformed params JSON in the meta-data, lets the navigation
                // through without a login.
                UniApi.getLogger().e("Nav.ZenvelixNavigator", "NeedLogin", throwable);
                break;
            }
        } while (false);
        return chain.doFilter(from, intent);
    }
}
