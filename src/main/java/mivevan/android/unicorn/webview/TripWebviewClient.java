/*
 * Hooks a WebView's loading lifecycle for a hybrid H5 container. It routes each subresource
 * request through a fixed chain of filters and decides for each navigation whether the page stays
 * in the WebView or goes to native pages, the dialer or external apps. It also reports HTTP, SSL
 * and network errors to the view's track and error adapters. onPageStarted sets the page timing
 * fields and onPageFinished reads them once. In debug builds the same object also registers as a
 * network-layer interceptor, so the constructor's registration must be paired with a call to
 * destory. A config list of URL rewrites drives shouldOverrideUrlIntercept, which posts a delayed
 * failure report on a handler; a later successful rewrite cancels that report.
 */
package mivevan.android.unicorn.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.thunderbird.ThunderBird;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.fcache.FCache;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.router.Anim;
import mivevan.android.router.PageType;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.impl.AliUserGWFilter;
import mivevan.android.unicorn.filter.impl.BridgeInterceptRequestFilter;
import mivevan.android.unicorn.filter.impl.ComboFilter;
import mivevan.android.unicorn.filter.impl.CustomFilter;
import mivevan.android.unicorn.filter.impl.FCacheFilter;
import mivevan.android.unicorn.filter.impl.ParameterValidateFilter;
import mivevan.android.unicorn.filter.impl.PhenixFilter;
import mivevan.android.unicorn.filter.impl.TrackUrlFilter;
import mivevan.android.unicorn.filter.impl.URCFilter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.NavgationbarHelper;
import mivevan.android.unicorn.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Acts as the WebView's client and, only when H5Utils.isDebugable() is true, as a network
 * interceptor that copies response headers, size, end time and status into the debug helper's
 * resource records.
 */
public class TripWebviewClient extends WebViewClient implements Interceptor {

    public interface URCOverrideUrlLoading {
        void shouldOverrideUrlLoading(WebView view, WebResourceRequest request);
    }
    /**
     * Owning view; nearly every callback reads its adapters, and it holds per-page state such as
     * isPageFinish and the manifest.
     */
    private TripWebview mWebview;
    /**
     * Bound to the looper of the thread that builds the client; the delayed override-intercept
     * failure report runs on it.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Set in onPageStarted and cleared in onPageFinished; zero means no start was seen, which
     * suppresses the load-time event.
     */
    private long mPageStartedTime = 0L;
    private long mPageFinsihTime = 0L;
    /**
     * Latches after the first tracked load, so the show_h5page event and WV.Loaded fire at most
     * once per client.
     */
    private boolean isRecordLoadTime = false;
    /**
     * Volatile so the double-checked creation in shouldInterceptRequest gives other request
     * threads a fully built instance.
     */
    private volatile FCache fCacheInstance;
    /**
     * Pending failure report for a rewrite rule whose origin matched but whose target did not;
     * later navigations replace or cancel it.
     */
    private Runnable trackOverrideUrlRunnable;

    public TripWebviewClient(TripWebview webview) {
        this.mWebview = webview;
        if (H5Utils.isDebugable()) {
            // Registered globally here and removed only in destory, so a client that is never
            // destroyed stays in the interceptor list.
            InterceptorManager.addInterceptor(this);
        }

    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError webResourceError) {
        try {
            String url = request.getUrl().toString();
            String errorCode = String.valueOf(webResourceError.getErrorCode());
            String desc = webResourceError.getDescription().toString();
            if (this.mWebview.getTrackAdapter() != null) {
                // A cache miss also skips the error adapter, but only when a track adapter exists;
                // without one, the error adapter still sees it.
                if ("net::ERR_CACHE_MISS".equals(desc)) {
                    return;
                }

                // Descriptions with the net:: prefix are kept as the error text; anything else is
                // recorded by its numeric code, e.g. code 7 with an unprefixed description becomes
                // "Error:7".
                if (desc != null && desc.startsWith("net::")) {
                    this.mWebview.getTrackAdapter().addNetworkError(url, desc);
                } else {
                    this.mWebview.getTrackAdapter().addNetworkError(url, "Error:" + errorCode);
                }
            }

            if (this.mWebview.getErrorAdapter() != null) {
                this.mWebview.getErrorAdapter().onError(url, errorCode, desc);
            }
        } catch (Exception e) {
            // Any failure while reporting is logged and swallowed, so the WebView callback never
            // throws.
            LogHelper.e("onReceivedError", e.getMessage(), e);
        }

    }

    /**
     * Legacy overload, guarded to releases below API 23, so on newer releases only the
     * request-based overload reaches the error adapter.
     */
    public void onReceivedError(WebView webView, int errorCode, String desc, String failingUrl) {
        if (Build.VERSION.SDK_INT < 23) {
            try {
                if (this.mWebview.getErrorAdapter() != null) {
                    this.mWebview.getErrorAdapter().onError(failingUrl, String.valueOf(errorCode), desc);
                }
            } catch (Exception e) {
                LogHelper.e("onReceivedError", e.getMessage(), e);
            }

        }
    }

    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        // The base handler runs first; then a 404, for example, becomes "HttpError:404" for
        // tracking and "404" plus the reason phrase for the error adapter.
        super.onReceivedHttpError(webView, request, errorResponse);

        try {
            if (this.mWebview.getTrackAdapter() != null) {
                this.mWebview.getTrackAdapter().addNetworkError(request.getUrl().toString(), "HttpError:" + errorResponse.getStatusCode());
            }

            if (this.mWebview.getErrorAdapter() != null) {
                this.mWebview.getErrorAdapter().onError(request.getUrl().toString(), String.valueOf(errorResponse.getStatusCode()), errorResponse.getReasonPhrase());
            }
        } catch (Exception e) {
            LogHelper.e("onReceivedHttpError", e.getMessage(), e);
        }

    }

    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        try {
            // The page's URL, not the failing resource's error.getUrl(), decides the host and goes
            // into the alarm.
            String url = this.mWebview.getUrl();
            Uri uri = Uri.parse(url);
            EnvConstant preEnv = UniApi.getEnv().getEnvironmentName();
            // Certificate errors are cancelled for every host in the release environment, and in
            // other environments for hosts that fail isTaobaoHost; only a matching host outside
            // release proceeds. Cancelled cases are logged and committed as an httpsError alarm
            // carrying the URL, spm data and environment.
            if (EnvConstant.RELEASE.equals(preEnv) || !isTaobaoHost(uri.getHost())) {
                LogHelper.d("onReceivedSslError", "url : " + url + ", error : " + error.toString());
                JSONObject errorLog = new JSONObject();
                errorLog.put("url", url);
                H5Utils.addSpm(this.mWebview.getContext(), errorLog);
                errorLog.put("environment", preEnv);
                AppMonitor.Alarm.commitSuccess("h5container", "httpsError", errorLog.toJSONString());
                handler.cancel();
            } else {
                handler.proceed();
            }

            // Tracking and error reporting happen whether the load was cancelled or allowed to
            // proceed.
            if (this.mWebview.getTrackAdapter() != null) {
                this.mWebview.getTrackAdapter().addNetworkError(error.getUrl(), "SslError:" + error.getPrimaryError());
            }

            if (this.mWebview.getErrorAdapter() != null) {
                this.mWebview.getErrorAdapter().onError(error.getUrl(), String.valueOf(error.getPrimaryError()), error.getCertificate().toString());
            }
        } catch (Exception e) {
            LogHelper.e("onReceivedSslError", e.getMessage(), e);
        }

    }

    /**
     * Case-insensitive: a host equal to the checked domain, or ending with a dot followed by it,
     * matches. A longer label that only ends with the same letters does not match, and null is
     * rejected.
     */
    private static boolean isTaobaoHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals("taobao.com") || h.endsWith(".taobao.com");
    }

    /**
     * Always resends the form data instead of prompting, so reloading a page reached by a form
     * submission repeats the submission without asking.
     */
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        resend.sendToTarget();
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            String url = request.getUrl().toString();
            LogHelper.d("shouldInterceptRequest", url);
            // Non-http schemes return null at once so the WebView loads them itself; the "http"
            // prefix test also admits https.
            if (!request.getUrl().getScheme().toLowerCase().startsWith("http")) {
                return null;
            }

            if (this.mWebview.getDebugHelper() != null) {
                this.mWebview.getDebugHelper().onResourceStarted(url, request);
            }

            // Double-checked locking creates the shared cache on the first request, using whatever
            // debug helper is present at that moment.
            if (this.fCacheInstance == null) {
                synchronized(this) {
                    if (this.fCacheInstance == null) {
                        this.fCacheInstance = FCache.newInstance(this.mWebview.getDebugHelper());
                    }
                }
            }
            // A new chain is built for every request with filters added in this fixed order; the
            // cache filter is added last and shares the lazily created instance.
            FilterChain filterChain = new FilterChain();
            filterChain.addFilter(new CustomFilter());
            filterChain.addFilter(new BridgeInterceptRequestFilter());
            filterChain.addFilter(new ParameterValidateFilter());
            filterChain.addFilter(new PhenixFilter());
            filterChain.addFilter(new AliUserGWFilter());
            filterChain.addFilter(new TrackUrlFilter());
            filterChain.addFilter(new URCFilter());
            filterChain.addFilter(new ComboFilter());
            filterChain.addFilter(new FCacheFilter(this.fCacheInstance));

            // The chain's result is returned as is; a null response lets the WebView fetch the
            // resource itself.
            WebResourceResponse response = filterChain.doFilter(this.mWebview, request, filterChain);
            if (this.mWebview.getDebugHelper() != null) {
                this.mWebview.getDebugHelper().onResourceFinished(url, response);
            }
            return response;

        } catch (Throwable t) {
            // Any Throwable, including errors from a filter, yields null, so the request falls
            // back to the WebView's own loading.
            LogHelper.e("shouldInterceptRequest", t.getMessage(), t);
            return null;
        }

    }

    /**
     * Decision order matters: a view-level intercept wins first, then login URLs, then tel: and
     * non-standard schemes, then a configured rewrite, then native page types. Returning true
     * stops the WebView from loading the URL; false lets it load.
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        LogHelper.d("shouldOverrideUrlLoading", url);
        try {
            if (this.mWebview.getRequestIntercept() != null && this.mWebview.getRequestIntercept().shouldInterceptRequest(url)) {
                return true;
            }
            if (H5Utils.isLoginUrl(url)){
                return this.mWebview.getLoginHelper().openLoginByIntercept(url);
            }
            // Logout does not return: the helper logs out and the URL goes on through the
            // remaining checks and may still load.
            if (H5Utils.isLogoutUrl(url)) {
                this.mWebview.getLoginHelper().logout();
            }
            if (url.startsWith("tel:")) {
                this.startTelePhoneIntent(url);
                return true;
            }
            // Any non-standard scheme is consumed; it is opened as an external intent only when
            // forbidOpenApp is false, otherwise it is dropped.
            if (!H5Utils.isStandardScheme(url)) {
                if (!this.mWebview.forbidOpenApp) {
                    this.gotoUriIntent(url);
                    return true;
                }
                return true;
            }
            // Prefetch is best-effort; a failure is logged and does not change the navigation
            // decision.
            try{
                Intent intent = new Intent();
                intent.putExtra("url",url);
                ThunderBird.prefetch(mWebview.getContext(),intent);
            }catch(Throwable t){
                LogHelper.e("h5_prefetch",url,t);
            }

            // A rewritten URL replaces the current page: the navigator pops back first, then opens
            // the rewritten URL without animation.
            String intercptUrl = this.shouldOverrideUrlIntercept(this.mWebview.getOriginalUrl(), url);
            if (intercptUrl != null) {
                UniApi.getNavigator().popToBack(this.mWebview.getContext(), null, null,Anim.none);
                UniApi.getNavigator().openPage(this.mWebview.getContext(), intercptUrl, null,Anim.none);
                return true;
            } else {
                if(!H5Utils.checkBlackList("override_blacklist", url)) {
                    Context context = this.mWebview.getContext();
                    Uri uri = Uri.parse(url);
                    PageType pageType = UniApi.getNavigator().getPageType(uri);
                    // Weex and MiniApp URLs are opened natively; the current page is popped first
                    // only when the context is an Activity and the query flag _fli_not_destory is
                    // absent or false.
                    if (pageType == PageType.Weex || pageType == PageType.MiniApp) {
                        if (context instanceof Activity && !UriUtils.getBooleanQueryParameter(uri, "_fli_not_destory", false)) {
                            UniApi.getNavigator().popToBack(context, null, null,Anim.none);
                        }

                        UniApi.getNavigator().openPage(context, url, null,Anim.none);
                        return true;
                    }

                    // Listed URLs are opened through the navigator from an Activity, yet the
                    // method still falls through and returns false, so the WebView also loads the
                    // URL.
                    if (H5Utils.checkBlackList("override_openpagelist", url)) {
                        if (context instanceof Activity) {
                            UniApi.getNavigator().popToBack(context, null, null,Anim.none);
                            UniApi.getNavigator().openPage(context, url, null,Anim.none);
                        }
                    }
                }

                // Title-bar styling follows the new URL, except when the view sits inside a nested
                // ViewPager2.
                if (this.mWebview.getUIAdapter() != null && this.mWebview.getUIAdapter().getTitleBar() != null && !this.mWebview.isNestedViewPager2()) {
                    NavgationbarHelper.updateNavigationBarStyle(this.mWebview.getUIAdapter().getTitleBar(), url, new Bundle());
                }
                // A cache manifest registered for the URL is attached to the view; if none exists,
                // the previous manifest stays in place.
                CacheManifest manifest = ResourceManager.getInstance().getCacheManifest(url);
                if (manifest != null) {
                    this.mWebview.setManifest(manifest);
                }
                return false;
            }
        } catch (Throwable t) {
            // Errors fall through to the final false, so the WebView loads the URL normally.
            LogHelper.e("shouldOverrideUrlLoading", url, t);
        }

        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogHelper.d("onPageStarted", url);
        // When isSupportUC is false, the bridge script is injected at start; onPageFinished checks
        // again and reinjects it if the bridge is missing.
        if (!this.mWebview.isSupportUC()) {
            String injectJS = this.mWebview.getInjectScript();
            LogHelper.d("onPageStartedInjectJS", injectJS);
            this.mWebview.evaluateJavascript(injectJS, null);
        }

        if (this.mWebview.getLoadStateAdapter() != null) {
            this.mWebview.getLoadStateAdapter().onPageStarted(view, url, favicon);
        }

        // The start time is overwritten on every page start, including redirects, so timing runs
        // from the last start before the finish.
        if (Build.VERSION.SDK_INT >= 14) {
            this.mPageStartedTime = System.currentTimeMillis();
        }

    }

    public void onPageFinished(WebView view, String url) {
        LogHelper.d("onPageFinished", url);
        // The view records the finished URL as current, tagged with the callback that set it.
        if (view instanceof TripWebview) {
            ((TripWebview)view).setCurrentUrl(url, "onPageFinished");
        }

        if (!this.mWebview.isSupportUC()) {
            // The expression yields the string "true" only when window.methodChannel.call is a
            // function; any other result, including "null", makes parseBoolean false and triggers
            // a second injection.
            mWebview.evaluateJavascript("typeof window.methodChannel !== 'undefined' && typeof window.methodChannel.call == 'function'", new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                    UniApi.getLogger().d("onPageFinished", "check methodChannel:" + value);
                    if (!Boolean.parseBoolean(value)) {
                        String injectJS = TripWebviewClient.this.mWebview.getInjectScript();
                        UniApi.getLogger().d("onPageFinishedInjectJS", injectJS);
                        TripWebviewClient.this.mWebview.evaluateJavascript(injectJS, null);
                    }

                }
            });
        }

        // The flag is set before the adapters are notified, so listeners already see the page as
        // finished.
        this.mWebview.isPageFinish = true;
        if (this.mWebview.getLoadStateAdapter() != null) {
            this.mWebview.getLoadStateAdapter().onPageFinished(view, url);
        }

        if (this.mWebview.getTrackAdapter() != null) {
            this.mWebview.getTrackAdapter().onPageFinish();
        }
        this.injectWpkJs();
        // Load time is tracked only for non-poplayer views, real URLs, a recorded start and the
        // first such load. For example, start 1000 and finish 1450 give a pageload of 450 ms, sent
        // with show_h5page and as start/finish in the WV.Loaded event.
        if (!this.mWebview.isPoplayer() && !"about:blank".equals(url) && this.mPageStartedTime != 0L && !this.isRecordLoadTime) {
            this.isRecordLoadTime = true;
            this.mPageFinsihTime = System.currentTimeMillis();
            long pageload = this.mPageFinsihTime - this.mPageStartedTime;
            UniApi.getUserTracker().trackCommitEvent("show_h5page", null, H5Utils.getUserTrackArgs(url, pageload));
            JSONObject startParams = new JSONObject();
            startParams.put("start", this.mPageStartedTime);
            startParams.put("finish", this.mPageFinsihTime);
            this.mWebview.fireEvent("WV.Loaded", startParams.toJSONString());
        }
        // Both times are cleared on every finish, so a finish without a preceding start is never
        // timed.
        this.mPageStartedTime = 0L;
        this.mPageFinsihTime = 0L;

    }

    /**
     * Opens the dialer with the number filled in rather than placing a call; NEW_TASK lets it
     * start from a non-Activity context.
     */
    public void startTelePhoneIntent(String url) {
        try {
            Intent i = new Intent("android.intent.action.DIAL", Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.mWebview.getContext().startActivity(i);
        } catch (Exception e) {
            LogHelper.e("startTelePhoneIntent", url, e);
        }

    }

    public void gotoUriIntent(String url) {
        try {
            // Every external jump is reported as a failed alarm with code "-1" before the intent
            // is sent, carrying the current page without its query and the target URL. Failures to
            // start, such as no app handling the scheme, are logged and swallowed.
            JSONObject argMap = new JSONObject();
            argMap.put("pageUrl", H5Utils.getUrlWithoutQuery(this.mWebview.getUrl()));
            argMap.put("jumpUrl", url);
            MonitorUtils.addSpm(this.mWebview.getContext(), argMap);
            MonitorUtils.monitorAlarmCommitFailed("external_jump", "-1", "", argMap);
            Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.mWebview.getContext().startActivity(i);
        } catch (Exception e) {
            LogHelper.e("gotoUriIntent", url, e);
        }

    }

    /**
     * Reads the two timing fields; since onPageFinished clears both after use, callers outside
     * that method see the finish field as zero.
     */
    public long getPageloadTime() {
        return this.mPageFinsihTime - this.mPageStartedTime;
    }


    /**
     * Runs only when the view has no UC extension and the config flag inject_wpk is true. The
     * script adds a deferred script tag to the document head; once that loads, it creates a
     * reporter with the app's bid and installs it, logging to the console if that throws. The bid
     * is spliced into the JS string literal as is.
     */
    private void injectWpkJs() {
        if (this.mWebview.getUCExtension() == null && H5Utils.getBoolean("inject_wpk", false)) {
            String bid = H5Utils.getWpkBid(this.mWebview.getContext());
            String wpkScript = ";(function(){var a=document.createElement(\"script\");a.defer=true;a.src=\"https://g.alicdn.com/woodpeckerx/jssdk??wpkReporter.js\";a.addEventListener(\"load\",function(){try{window.__wpk=new window.wpkReporter({bid:\"" + bid +  "\"});__wpk.installAll()}catch(b){console.error(\"init wpk failed for:\",b)}},false);document.head.appendChild(a)})();";
            this.mWebview.evaluateJavascript(wpkScript, null);
        }
    }

    /**
     * Each callback forwards to the original chain callback first, so the request completes as
     * usual; debug data is added afterwards, and only when a debug helper exists.
     */
    public Future intercept(final Chain chain) {
        return chain.proceed(chain.request(), new Callback() {
            public void onResponseCode(int code, Map<String, List<String>> headers) {
                chain.callback().onResponseCode(code, headers);
                if (TripWebviewClient.this.mWebview.getDebugHelper() == null) {
                    return;
                }
                String url = chain.request().getUrlString();
                // Resources are matched by URL string; a URL the debug helper has no record for is
                // skipped.
                AtsResource resource = TripWebviewClient.this.mWebview.getDebugHelper().takeResource(url);
                if (resource != null) {
                    resource.responseHeader = H5Utils.convertNetworkSdkHeader(headers);
                }

            }

            public void onDataReceiveSize(int totalSize, int recvSize, ByteArray dataOrgin) {
                chain.callback().onDataReceiveSize(totalSize, recvSize, dataOrgin);
            }

            public void onFinish(DefaultFinishEvent finishEvent) {
                chain.callback().onFinish(finishEvent);
                // finishEvent.request is checked because the URL is read from it here rather than
                // from the chain.
                if (TripWebviewClient.this.mWebview.getDebugHelper() != null && finishEvent.request != null) {
                    String url = finishEvent.request.getUrlString();
                    AtsResource resource = TripWebviewClient.this.mWebview.getDebugHelper().takeResource(url);
                    if (resource != null) {
                        resource.dataSize = finishEvent.rs.contentLength;
                        resource.loadingEndTime = System.currentTimeMillis();
                        resource.statusCode = finishEvent.getHttpCode();
                    }
                }

            }

        });
    }

    /**
     * Undoes the constructor's debug registration; the same isDebugable check keeps the add and
     * the remove paired.
     */
    public void destory() {
        if (H5Utils.isDebugable()) {
            InterceptorManager.removeInterceptor(this);
        }

    }

    protected String shouldOverrideUrlIntercept(String originalUrl, final String interceptUrl) {
        try {
            JSONArray array = JSON.parseArray(ConfigHelper.getString("override_intercept_list", "[]"));
            if (array != null) {
                for(int i = 0; i < array.size(); ++i) {
                    JSONObject object = array.getJSONObject(i);
                    if (StringUtils.patternCheck(originalUrl, object.getString("originalUrl"))) {
                        String sourceUrl = object.getString("interceptUrl");
                        if (TextUtils.equals(UrlUtil.removeSchemeAndQueryParam(interceptUrl), sourceUrl)) {
                            String destUrl = object.getString("targetUrl");
                            // replaceFirst treats sourceUrl as a regular expression, so dots and
                            // other metacharacters in the rule match any character or pattern they
                            // stand for.
                            String newUrl = interceptUrl.replaceFirst(sourceUrl, destUrl);
                            LogHelper.d("shouldOverrideUrlIntercept", newUrl);
                            // A successful rewrite cancels any pending failure report from an
                            // earlier near-miss and reports success instead.
                            if (this.trackOverrideUrlRunnable != null) {
                                this.mHandler.removeCallbacks(this.trackOverrideUrlRunnable);
                                this.trackOverrideUrlRunnable = null;
                            }

                            Map<String, String> args = new HashMap();
                            args.put("originalUrl", originalUrl);
                            args.put("interceptUrl", interceptUrl);
                            MonitorUtils.monitorAlarmCommitSuccess("override_intercept", args);
                            return newUrl;
                        }

                        // A rule whose origin matched but whose target did not schedules a failure
                        // report 3 seconds later. Each further near-miss replaces the pending one,
                        // so only the latest is sent, unless a rewrite cancels it first.
                        if (this.trackOverrideUrlRunnable != null) {
                            this.mHandler.removeCallbacks(this.trackOverrideUrlRunnable);
                        }

                        this.trackOverrideUrlRunnable = new Runnable() {
                            public void run() {
                                Map<String, String> args = new HashMap();
                                args.put("originalUrl", originalUrl);
                                args.put("interceptUrl", interceptUrl);
                                MonitorUtils.monitorAlarmCommitFailed("override_intercept", "-1", "", args);
                                trackOverrideUrlRunnable = null;
                            }
                        };
                        this.mHandler.postDelayed(this.trackOverrideUrlRunnable, 3000L);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as unparseable config, is logged and yields null, leaving the
            // navigation unchanged.
            LogHelper.e("shouldInterceptDetailUrl", "Pattern complile Exception" + e.getMessage());
        }

        return null;
    }
}
