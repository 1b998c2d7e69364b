/*
 * Keeps a token cookie refreshed in the WebView cookie store. registerLifecycle listens for
 * activity resumes and, once privacy consent is in place and at most once every 10 minutes, calls
 * updateBtripToken. updateBtripToken needs a login and a stored corp id before requestBtripToken
 * sends the network call through FusionBus. A non-empty token is written as a secure cookie on two
 * domains, while empty results and exceptions are reported through uploadBtripInfo. A failed
 * request goes to handleMsgInfoIfNeeded, which logs the user out on two known login error codes.
 */
package mivevan.android.launcher.home.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.session.cookie.Cookie;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.launcher.btrip.jsbridge.AlibtripLogoutPlugin;
import mivevan.android.launcher.privacy.InitRequestPrivacyApprovalWork;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Btrip Token : mtop.alitrip.hisv.btrip.user.getBtripToken
 *
 * 更新逻辑：
 * app切入前台时更新
 * 10min内只更新一次
 *
 */
public class BtripTokenHelper {
    private static final String TAG = "BtripTokenHelper_TAG";
    /**
     * Time in milliseconds when the last token request was sent, not when one last succeeded. It
     * starts at 0, so the first resume always passes the 10-minute check.
     */
    private static long sLastUpdateTime;

    /**
     * Activity切入前台时触发（需隐私授权时跳过）
     * 去做Btrip Token更新
     */
    public static void registerLifecycle() {
        // Each call adds one more callback to the application, so calling this twice would run the
        // check twice per resume. Only onActivityResumed does any work.
        StaticContext.application().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The privacy check runs first, so no request is sent and no timestamp changes
                // before consent.
                if (InitRequestPrivacyApprovalWork.isNeedPrivacyRequest(StaticContext.context())) {
                    return;
                }
                // The window is 600,000 ms. A resume 9 minutes after the last request is skipped,
                // while one at 11 minutes updates. If no request is sent (no login or no corp id),
                // the timestamp stays old and every later resume tries again.
                if (System.currentTimeMillis() - sLastUpdateTime > 10 * 60 * 1000) {
                    UniApi.getLogger().d(TAG, "btrip token update needed!");
                    updateBtripToken(StaticContext.application());
                } else {
                    UniApi.getLogger().d(TAG, "btrip token update not needed");
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    //埋点上报
    public static void uploadBtripInfo(String msg, String btripToken, String moreInfo) {
        // Builds a tracking event payload. Cookies are reduced to their names and the token to its
        // length, so their values are not recorded.
        Map arg = new HashMap<>();
        arg.put("utdid", UniApi.getEnv().getUtdid());
        arg.put("userid", UniApi.getLogin().getUserId());
        arg.put("corpid", FSharedPreferences.getDefaultSharedPreferences().getString("alibtrip_corpid", ""));

        CookieManager cm = CookieManager.getInstance();
        arg.put("alibtrip_domain_cookie", cookieNames(cm.getCookie("https://www.alibtrip.com")));
        arg.put("taobao_domain_cookie", cookieNames(cm.getCookie("https://www.taobao.com")));

        arg.put("upload_time", String.valueOf(System.currentTimeMillis()));
        // Only null gives "empty"; an empty string gives "len=0".
        arg.put("mtop_btrip_token", btripToken == null ? "empty" : "len=" + btripToken.length());
        // The more_info key is left out when moreInfo is null.
        if (moreInfo != null) {
            arg.put("more_info", moreInfo);
        }
        arg.put("msg", "alibtrip:" + msg);
        arg.put("page", UniApi.getUserTracker().getCurrentPageName());
        arg.put("msgType", "toast");
        UniApi.getLogger().d(TAG, "BtripInfoUpload msg: " + msg);
        UniApi.getUserTracker().trackCommitEvent("prompt_event", null, arg);
    }

    /**
     * Keeps only cookie names, joined by ';' with no spaces. For example, "a=1; b=2; c" becomes
     * "a;b;c", and a part without '=' is kept whole. Null or empty input is returned unchanged.
     */
    private static String cookieNames(String cookies) {
        if (TextUtils.isEmpty(cookies)) {
            return cookies;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : cookies.split(";")) {
            String name = part.trim();
            int eq = name.indexOf('=');
            if (eq >= 0) {
                name = name.substring(0, eq);
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * 更新用户Btrip Token，如果没有返回则不会对taobao.com的_btrip_token做更改
     */
    public static void updateBtripToken(Context context) {
        // Same as the two-argument form with no callback.
        updateBtripToken(context, null);
    }

    /**
     * A request is sent only when the user is logged in and a corp id is stored. Otherwise it
     * returns silently: the callback is never called and sLastUpdateTime is not touched. The
     * timestamp is set before sending, so even a failed request holds off the resume path for 10
     * minutes.
     */
    public static void updateBtripToken(Context context, BtripTokenCallback callback) {

        String corpId = FSharedPreferences.getDefaultSharedPreferences().getString("alibtrip_corpid", null);

        if (UniApi.getLogin().hasLogin() && !TextUtils.isEmpty(corpId)) {
            sLastUpdateTime = System.currentTimeMillis();
            UniApi.getLogger().d(TAG, "updateBtripToken: " + corpId);
            requestBtripToken(corpId, callback);
        }
    }

    /**
     * Calling this directly skips the login check and the timestamp update. The result arrives
     * later through the FusionBus callback.
     */
    public static void requestBtripToken(String corpId, BtripTokenCallback callback) {
        UniApi.getLogger().e(TAG, "btrip token update start");
        final Request request = new Request();

        request.setCorpId(corpId);

        MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request, Response.class) {
            @Override
            public Object convertToNeedObject(Object originResponse) {
                // Unwraps a Response into its data; any other object converts to null.
                if (originResponse instanceof Response) {
                    Response response = (Response) originResponse;
                    if (response != null) {
                        return response.getData();
                    }
                }
                return null;
            }
        };

        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                Log.v(TAG, fusionMessage.toString());
                try {
                    // If the response data is null or of another type, this throws, and the catch
                    // below reports the exception to the callback and to tracking.
                    BtripTokenResponse response = (BtripTokenResponse) fusionMessage.getResponseData();
                    String btripToken = response.getBtripToken();

                    // An empty token is reported and the method returns without touching cookies,
                    // so any cookie already stored stays.
                    if (TextUtils.isEmpty(btripToken)) {
                        UniApi.getLogger().e(TAG, "btripToken is null");
                        if (callback != null) {
                            callback.error("btripToken is null");
                        }
                        uploadBtripInfo("btripToken is empty", btripToken, fusionMessage.toString());
                        return;
                    }

                    // Both cookies are written before success is reported, so the callback runs
                    // with the cookies already in place.
                    setBtripTokenCookie("_btrip_token_", btripToken, ".taobao.com");
                    setBtripTokenCookie("_btrip_token_", btripToken, ".alibtrip.com");

                    uploadBtripInfo("btripToken update success", btripToken, null);
                    UniApi.getLogger().d(TAG, "btrip token update end");

                    if (callback != null) {
                        callback.success(btripToken);
                    }

                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e);
                    if (callback != null) {
                        callback.error(e.toString());
                    }
                    uploadBtripInfo("btripToken throw exception", null, e.toString());
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                //接口出错时的处理
                UniApi.getLogger().e(TAG, fusionMessage.toString());
                // The callback gets a fixed message; the server's error text goes only to
                // handleMsgInfoIfNeeded.
                if (callback != null) {
                    callback.error("btripToken request fail");
                }
                handleMsgInfoIfNeeded(fusionMessage.getErrorMsg());

            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    /**
     * 处理登录异常，返回true表示已登出并提示重新登录
     */
    public static boolean handleMsgInfoIfNeeded(String errorMsg) {
        // A null or empty message tracks nothing and returns false.
        if (TextUtils.isEmpty(errorMsg)) {
            return false;
        }

        String errorInfo = "";
        // The first match wins: a message containing both codes is treated as the bind-info error.
        if (errorMsg.contains("FAIL_BIZ_QUERY_BIND_INFO")) {
            errorInfo = "FAIL_BIZ_QUERY_BIND_INFO";
        } else if (errorMsg.contains("FAIL_BIZ_NO_LOGIN")) {
            errorInfo = "FAIL_BIZ_NO_LOGIN";
        }

        Map arg = new HashMap();
        // This exposure and the upload below happen for every non-empty message, including ones
        // without a login code.
        UniApi.getUserTracker().trackExposure("181.29676061.get_btrip_token." + errorMsg, "get_btrip_token", errorMsg, arg);

        uploadBtripInfo("btripToken request error", null, errorMsg);

        // Only the two login codes lead to logout. The method returns true right after starting
        // the logout, without waiting for it to finish.
        if (!TextUtils.isEmpty(errorInfo)) {
            uploadBtripInfo("btripToken request fail, logout", null, errorMsg);

            final String logoutError = errorInfo;

            //登录异常，登出并提示重新登录
            AlibtripLogoutPlugin logoutPlugin = new AlibtripLogoutPlugin();
            String cmd = "";
            JsCallBackContext context = new JsCallBackContext(new JsCallback() {
                @Override
                public void onResult(String result) {
                    // The toast is posted to the main looper because onResult may run on any
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StaticContext.context(), "登录异常(" + logoutError + ")，请重新登录", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }, new JsCallback() {
                @Override
                public void onResult(String result) {
                }
            });
            // Runs the logout plugin with an empty command. The second callback ignores its
            // result, so only the first one shows a toast.
            logoutPlugin.executeSafe(cmd, null, context);
            return true;
        }
        return false;
    }

    /**
     * Writes one secure cookie with path "/" into the WebView cookie store, with cookies enabled
     * first, then flushes the store.
     */
    public static void setBtripTokenCookie(String name, String value, String domain) {
        Cookie cookie = new Cookie();
        cookie.name = name;
        cookie.value = value;
        cookie.domain = domain;
        // 15 days is 1,296,000,000 ms, which still fits in an int; it is then added to the long
        // current time.
        cookie.expires = System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000;
        cookie.secure = true;//仅https请求携带
        cookie.path = "/";

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        //同步webview的cookie
        cm.setCookie(cookie.domain, cookie.toString());
        cm.flush();
        UniApi.getLogger().w(TAG, "alibtrip domain cookie " + cookie.domain + " set");
    }

    /**
     * The request object for the token call. corpId is its business parameter and is filled in by
     * requestBtripToken.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.alitrip.hisv.btrip.user.getBtripToken";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public String corpId = null;

        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }

        public String getCorpId() {
            return corpId;
        }

    }

    /**
     * Response wrapper; convertToNeedObject pulls out its data as the token result.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private BtripTokenResponse data;

        @Override
        public BtripTokenResponse getData() {
            return this.data;
        }

        public void setData(BtripTokenResponse data) {
            this.data = data;
        }
    }

    public static class BtripTokenResponse implements Serializable {
        public String btripToken;

        public void setBtripToken(String attach) {
            btripToken = attach;
        }

        public String getBtripToken() {
            return btripToken;
        }
    }

    /**
     * success receives only a non-empty token; error receives a short message or the text of an
     * exception.
     */
    public interface BtripTokenCallback {
        public void success(String token);

        public void error(String error);
    }

}
