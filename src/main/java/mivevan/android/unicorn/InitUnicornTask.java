/*
 * Runs once at app startup and connects the web container to the rest of the app. It clears the
 * ssr cache when the app version changes, creates the container's manager singletons, and
 * registers this instance for activity lifecycle callbacks and login events. It also adds a
 * screenshot listener that fires an event into the top web page. When the metadata app name is
 * "BLX", it syncs session cookies in the background and checks cookies a second later. Lifecycle
 * callbacks drive manifest checks and JsRuntime page enter and leave. Login and logout refresh
 * preload data, SSR and pre-cache data and update cookies.
 */
package mivevan.android.unicorn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.screenshot.ScreenshotManager;
import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.login.LoginListener;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.RequestManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.LoginHelper;
import mivevan.android.unicorn.util.PreloadConfigManager;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import java9.util.concurrent.CompletableFuture;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

@TaskInfo(name = "InitUnicornTask", require = "InitUcCoreTask")
public class InitUnicornTask implements InitTask, Application.ActivityLifecycleCallbacks, LoginListener {
    /**
     * Static, so the guard holds across every instance of the task for the life of the process.
     */
    private static AtomicBoolean hasExecuted = new AtomicBoolean(false);

    @Override
    public void execute(Context context) {
        // getAndSet returns the old value atomically, so only the first call, even among
        // concurrent callers, sees false and continues. Each later call logs and returns, so
        // callbacks and listeners are never registered twice.
        if (hasExecuted.getAndSet(true)) {
            LogHelper.d("InitUnicornTask", "hasExecuted=true");
            return;
        }
        LogHelper.d("InitUnicornTask", "init start");

        // Runs before any of the manager singletons below are created.
        deleteInvalidData();
        MonitorUtils.appMonitorInit();
        // Registering this instance sends every activity's lifecycle events to the callbacks below
        // for checkManifest and JsRuntime page tracking.
        StaticContext.application().registerActivityLifecycleCallbacks(this);
        // These getInstance calls create the singletons at startup. Their return values are not
        // used.
        ConfigManager.getInstance();
        PreloadConfigManager.getInstance();
        ZenvelixInspectorManager.getInstance();
        UniApi.getLogin().addListener(this);
        RequestManager.getInstance();


        ScreenshotManager.getInstance().addOnScreenshotListener(new ScreenshotManager.OnScreenshotListener() {
            // Remembers up to 100 handled screenshot paths. A repeated callback for a path still
            // in the cache returns at once, so each screenshot fires the web event only once
            // unless its entry has been evicted.
            private LruCache<String, Boolean> screenshotPathCache = new LruCache(100);

            @Override
            public void onScreenshot(final String imgPath, boolean isSuspect) {
                if (screenshotPathCache.get(imgPath) != null) {
                    return;
                }

                if (imgPath.startsWith("content://")) {
                    screenshotPathCache.put(imgPath, true);
                    LogHelper.d("onScreenshot", "path: %s, isSuspect=%b", imgPath, isSuspect);
                    // Walks from the top activity to its current fragment to that fragment's
                    // webview. A type mismatch or a null webview at any step means no event is
                    // sent.
                    Activity activity = RunningPageStack.getTopActivity();
                    if (activity instanceof BaseFragmentActivity) {
                        Fragment fragment = ((BaseFragmentActivity) activity).getCurrentFragment();
                        if (fragment instanceof BaseWebviewFragment) {
                            final TripWebview webView = ((BaseWebviewFragment) fragment).getWebView();
                            if (webView != null) {
                                // runOnUiThread makes fireEvent run on the main thread, whatever
                                // thread delivered the screenshot callback.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.fireEvent("WV.ScreenshotEvent", "{}");
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        // 同步btrip登录态
        if ("BLX".equals(MetaData.getMetaData("unicornUserAgentAppName"))) {
            // syncBtripCookies blocks on a network call, so it runs on CompletableFuture's default
            // async executor instead of the calling thread.
            CompletableFuture.runAsync(new Runnable() {
                @Override
                public void run() {
                    InitUnicornTask.this.syncBtripCookies();
                }
            });
            // checkCookie runs on the main thread 1000 ms later. It is not ordered against the
            // background cookie sync, which may still be in progress.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginHelper.checkCookie();
                }
            }, 1000);
        }
    }

    /**
     * Compares the version stored under "unicorn_init" with the current app version. On a mismatch
     * it deletes the ssr cache directory and stores the current version, so the cleanup happens
     * once per version change.
     */
    private void deleteInvalidData() {
        SharedPreferences sp = FSharedPreferences.getDefaultSharedPreferences();
        String versionCode = sp.getString("unicorn_init", "");
        String currentCode = VersionUtils.getAppVersion(StaticContext.context());
        if (!TextUtils.equals(versionCode, currentCode)) {
            // 删除 ssr 目录下所有缓存
            String ssrPath = new File(StaticContext.context().getCacheDir(), "ssr").getAbsolutePath();
            FileUtil.delete(ssrPath);
            LogHelper.d("deleteInvalidData", "版本升级，清空缓存: " + ssrPath);

            // Stored only after the delete call, so a later launch with the same version skips the
            // cleanup. commit() writes synchronously.
            sp.edit().putString("unicorn_init", currentCode).commit();
        }
    }

    /**
     * Builds a throwaway TripWebview to read its user agent and stores the major Chrome version in
     * H5Utils.webviewVersion. For "... Chrome/96.0.4664.104 Mobile ...", the text after "Chrome/"
     * is cut at the first space to "96.0.4664.104", then at the first dot, giving 96. Any
     * exception is logged.
     */
    private void getWebViewVersion() {
        try {
            TripWebview webView = new TripWebview(StaticContext.application(), new Bundle(), true);
            String userAgent = webView.getSettings().getUserAgentString();
            if (userAgent.indexOf("Chrome/") > 0) {
                String version = userAgent.substring(userAgent.indexOf("Chrome/") + 7);
                version = version.substring(0, version.indexOf(" "));
                LogHelper.d("getWebViewVersion", "version=%s", version);
                if (version.indexOf(".") > 0) {
                    H5Utils.webviewVersion = Integer.parseInt(version.substring(0, version.indexOf(".")));
                }
            }
            webView.destroy();
        } catch (Throwable throwable) {
            LogHelper.e("getWebViewVersion", throwable.getMessage(), throwable);
        }
    }

    /**
     * Needs a logged-in user, since the request carries the login sid. A transport status of 200
     * and a JSON httpStatusCode of 200 are both required before any cookie is written.
     */
    private void syncBtripCookies() {
        if (!UniApi.getLogin().hasLogin()) {
            return;
        }
        try {
            // ppe is true in the release environment, which selects no host prefix and the "m"
            // Origin segment. Any other environment gets "pre-" and "wapa".
            boolean ppe = UniApi.getEnv().getEnvironmentName() == EnvConstant.RELEASE;
            String url = String.format("https://%strip-hisv.travel-sso.example/havana/idpLoginCallback.do?sid=%s&idp=fliggyapp&preLogin=true",
                    ppe ? "" : "pre-",
                    UniApi.getLogin().getSid());
            Context context = StaticContext.context();
            Network network = new DegradableNetwork(context);
            Request request = new RequestImpl(url);
            // The 8000 ms connect and read timeouts bound how long syncSend can block the worker
            // thread.
            request.setConnectTimeout(8000);
            request.setReadTimeout(8000);
            request.setMethod(MethodEnum.GET.getMethod());
            Map<String, String> reqHeaders = new HashMap<>();
            reqHeaders.put("Origin", String.format("https://er.%s.travel-sso.example", ppe ? "m" : "wapa"));
            request.setHeaders(ANetworkConverter.createRequestHeaders(reqHeaders));
            // syncSend blocks until the response arrives.
            Response response = network.syncSend(request, context);
            if (response.getStatusCode() == 200) {
                String content = new String(response.getBytedata());
                LogHelper.d("syncBtripCookies", "response length=%d", content.length());
                JSONObject jsonObject = JSONObject.parseObject(content);
                if (jsonObject.getIntValue("httpStatusCode") == 200) {
                    JSONObject result = jsonObject.getJSONObject("module");
                    String corpId = result.getString("corpId");
                    String userId = result.getString("userId");
                    String havanaId = result.getString("havanaId");
                    String btripSessionId = result.getString("btripSessionId");
                    // Cookies are set only when activeHavanaAuthCode is null or empty; otherwise
                    // nothing is written. Two cookies go to the same domain: _btrip_token_ holding
                    // the session id, and _ding_user_info_ holding a JSON object of corpId,
                    // userId, havanaId and token built from the same response.
                    if (TextUtils.isEmpty(result.getString("activeHavanaAuthCode"))) {
                        String btripCookie = "_btrip_token_=" + btripSessionId;
                        CookieManager.getInstance().setCookie(".travel-sso.example", btripCookie);
                        LogHelper.d("syncBtripCookies", "setCookie _btrip_token_");

                        JSONObject info = new JSONObject();
                        info.put("corpId", corpId);
                        info.put("userId", userId);
                        info.put("havanaId", havanaId);
                        info.put("token", btripSessionId);
                        String dingCookie = "_ding_user_info_=" + info.toJSONString();
                        CookieManager.getInstance().setCookie(".travel-sso.example", dingCookie);
                        LogHelper.d("syncBtripCookies", "setCookie _ding_user_info_");
                    }
                }
            } else {
                LogHelper.e("syncBtripCookies", "%d=%s", response.getStatusCode(), response.getDesc());
            }
        } catch (Throwable t) {
            // Parse errors, missing fields and network failures all end here and are only logged.
            LogHelper.e("syncBtripCookies", t.getMessage(), t);
        }
    }

    @Override
    public void onError(String errorMsg) {

    }

    /**
     * Static, so it can be called outside the lifecycle callbacks. It returns early for a null
     * activity or for flutter container hosts. Only activities that implement TrackParams and are
     * not ActWebviewActivity send their spm-cnt to ResourceManager, together with the lifecycle
     * state. Every exception is caught and logged, so a failed check never breaks the calling
     * callback.
     */
    public static void checkManifest(Activity activity, ResourceManager.State state) {
        if (activity == null) {
            return;
        }
        try {
            if (activity.getIntent() != null) {
                Uri uri = activity.getIntent().getData();
                if (uri != null && StringUtils.multiEquals(uri.getHost(), "flutter_view", "flutter_transparent")) {
                    // 跳过 flutter 容器页
                    return;
                }
            }

            if (!(activity instanceof ActWebviewActivity) && activity instanceof TrackParams) {
                String url = ((TrackParams) activity).getPageSpmCnt();
                ResourceManager.getInstance().checkManifestWithSpmCnt(url, state);
            }
        } catch (Throwable e) {
            LogHelper.e("checkManifest", e.getMessage(), e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Manifest checks are reported only for the OnCreate, OnResume and OnDestroy states.
        checkManifest(activity, ResourceManager.State.OnCreate);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        checkManifest(activity, ResourceManager.State.OnResume);

        // Page enter is reported for TrackUrlParams activities other than ActWebviewActivity,
        // after the resume manifest check.
        if (activity instanceof TrackUrlParams && !(activity instanceof ActWebviewActivity)) {
            JsRuntime.getInstance().onPageEnter((TrackUrlParams) activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Page leave is reported on pause for every TrackUrlParams activity.
        if (activity instanceof TrackUrlParams) {
            JsRuntime.getInstance().onPageLeave((TrackUrlParams) activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        checkManifest(activity, ResourceManager.State.OnDestroy);
    }

    @Override
    public void onLogin() {
        // Login and logout share the same refresh steps: re-request preload config, clear SSR, and
        // request pre-cache data. The cookie sync here is not awaited, so JsRuntime.onLogin can
        // run before the cookies are set.
        PreloadConfigManager.getInstance().requestDataFromMtop();
        ResourceManager.getInstance().clearSSR();
        RequestManager.getInstance().requestPreCacheData();
        if ("BLX".equals(MetaData.getMetaData("unicornUserAgentAppName"))) {
            CompletableFuture.runAsync(new Runnable() {
                @Override
                public void run() {
                    InitUnicornTask.this.syncBtripCookies();
                }
            });
        }
        JsRuntime.getInstance().onLogin();
    }

    @Override
    public void onLogout() {
        PreloadConfigManager.getInstance().requestDataFromMtop();
        ResourceManager.getInstance().clearSSR();
        RequestManager.getInstance().requestPreCacheData();
        // Clearing cookies is asynchronous. H5Utils.syncCookies runs in the callback, after
        // removal finishes, so the resync does not overlap the clear. JsRuntime.onLogout below may
        // run before this callback does.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                LogHelper.d("removeAllCookies", aBoolean.toString());
                H5Utils.syncCookies(StaticContext.context());
            }
        });
        JsRuntime.getInstance().onLogout();
    }
}
