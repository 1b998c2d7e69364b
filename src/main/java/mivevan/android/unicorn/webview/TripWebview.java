/*
 * Extends the UC SDK WebView into an H5 container that loads a page from a local resource cache or
 * an in-flight prefetch when one exists, and otherwise loads it online. Every constructor runs
 * initWebviewWidget, which installs the JS interface, the JsBridge, the view and chrome clients,
 * the settings, a download handler, a long-press handler and, when present, the UC extension's
 * script injector. Page-side calls arrive as URLs in switchMessage and are checked by apiAuthCheck
 * against the domain whitelist entry that setCurrentUrl stores. Answers go back through call2Js or
 * fireEvent, and both end in evaluateJavascript. Poplayer mode adds transparency, alpha-based
 * touch pass-through and dragging, and destroy tears everything down once.
 */
package mivevan.android.unicorn.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.DomainManager;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.jsbridge.JsApiAuthCheck;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridge;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.PluginManager;
import mivevan.android.unicorn.interfaces.ICustomViewAdapter;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IProgressChangedAdapter;
import mivevan.android.unicorn.interfaces.IRequestIntercept;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.interfaces.IUIAdapter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.refresh.H5PullableView;
import mivevan.android.unicorn.refresh.OverScrollListener;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.CacheObject;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.DownloadManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.LoginHelper;
import mivevan.android.unicorn.webview.ucsdk.H5UCClient;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;

/**
 * 支持文件缓存-资源管理
 */
public class TripWebview extends WebView implements IWebView, IPoplayer, H5PullableView, JsApiAuthCheck {
    /**
     * Template for dispatching a DOM CustomEvent. fireEvent replaces *EventInstance* with a unique
     * variable name, and *EventName* and *JSON_EVENT_PARAM* with the caller's values. The
     * try/catch falls back to document.createEvent where the CustomEvent constructor throws. The
     * overridden preventDefault makes defaultPrevented read true, so a caller can read it back as
     * the script's final value.
     */
    private static final String JS_EVENT_JS = "var *EventInstance*; var tripWebviewCustomEventDetail = *JSON_EVENT_PARAM*;" +
            "try {" +
            "  *EventInstance* = new CustomEvent('*EventName*', { detail: tripWebviewCustomEventDetail });" +
            "} catch (e) {" +
            "  *EventInstance* = document.createEvent('CustomEvent');" +
            "  *EventInstance*.initCustomEvent('*EventName*', false, true, tripWebviewCustomEventDetail);" +
            "};" +
            "*EventInstance*.preventDefault = function () {" +
            "  Object.defineProperty(this, 'defaultPrevented', {get: function () {return true;}});" +
            "};" +
            "document.dispatchEvent(*EventInstance*);";
    /**
     * Bound to the main looper so call2Js can move work onto the UI thread; destroy clears its
     * pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by the first destroy call so that later calls return immediately.
     */
    private boolean released = false;
    /**
     * Becomes true once initLoadUrl has seen an http URL; read through isloadUrl().
     */
    private boolean isloadUrl = false;
    private LoginHelper loginHelper = new LoginHelper(this);
    /**
     * Last manifest passed to setManifest, for a page loaded from cache or prefetch; it is also
     * copied into the debug info when a debug helper exists.
     */
    private Object manifest;

    /**
     * URL-keyed hand-off of cache data for a pending load. loadUrl stores a CacheObject or a
     * CompletableFuture under the rewritten URL, and getCacheObject removes the entry, so each
     * entry can be taken only once.
     */
    private Map<String, Object> cacheObject = new HashMap<>();

    private ITrackAdapter trackAdapter;

    private ICustomViewAdapter customViewAdapter;

    private IProgressChangedAdapter progressChangedAdapter;

    private ILoadStateAdapter loadStateAdapter;

    private IUIAdapter uiAdapter;

    private IRequestIntercept requestIntercept;

    private IErrorAdapter errorAdapter;

    private Bundle arguments;

    private DebugHelper debugHelper;

    private boolean isPreRender = false;

    private JsBridge jsBridgeManager;

    private TripWebviewClient webviewClient;

    private TripWebChromeClient webChromeClient;

    /**
     * User agent built once in initWebviewWidget; reload applies it again, and getUserAgentString
     * returns it instead of asking the settings.
     */
    private String mUAString;

    /**
     * Constructors without a Bundle leave arguments null. getInjectScript then uses the current
     * time and skips the tab and top-bar flags.
     */
    public TripWebview(Context context) {
        super(context);
        initWebviewWidget(context);
    }

    public TripWebview(Context context, Bundle arguments) {
        this(context, arguments, false);
    }

    public TripWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebviewWidget(context);
    }

    /**
     * isPopView goes to the superclass constructor. arguments are kept for getInjectScript, which
     * reads _fli_nav_time, _fli_multi_tab and _fli_top_bar from them.
     */
    public TripWebview(Context context, Bundle arguments, boolean isPopView) {
        super(context, isPopView);
        this.arguments = arguments;
        initWebviewWidget(context);
    }

    /**
     * Runs once from every constructor. The user agent must be read from the default settings
     * string before setUserAgentString overwrites it, and trackUCRate reports from that same
     * derived string.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebviewWidget(final Context context) {
        // Touch slop in pixels. onTouchEvent treats an up that lies within this distance of the
        // down on both axes as a tap.
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Exposes TripJsContext to page scripts as window.__JSContext__; the default injected
        // bridge script sends its calls through this object.
        addJavascriptInterface(new TripJsContext(this), "__JSContext__");
        // The inspector manager may return no helper, so every later use of debugHelper is
        // null-checked.
        debugHelper = ZenvelixInspectorManager.getInstance().getDebugHelper(this);
        if (null != debugHelper) {
            debugHelper.isUseUC = isSupportUC();
        }
        // The bridge comes from the GetIt locator, is bound to this view, and asks apiAuthCheck
        // before running methods.
        jsBridgeManager = GetIt.get(JsBridge.class);
        jsBridgeManager.setup(this);
        jsBridgeManager.setJSAPIAuthCheck(this);

        webviewClient = new TripWebviewClient(this);
        setWebViewClient(webviewClient);
        webChromeClient = new TripWebChromeClient(this);
        setWebChromeClient(webChromeClient);

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(context.getFilesDir() + "/webview_database");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Derives the app user agent from the engine's default string. trackUCRate then reads the
        // Chrome version from it when the system core is in use.
        mUAString = H5Utils.getWebviewUA(context, webSettings.getUserAgentString());
        webSettings.setUserAgentString(mUAString);
        trackUCRate(mUAString);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 内核类型 2 为系统内核
        if (getCurrentViewCoreType() == 2 && 21 <= Build.VERSION.SDK_INT) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (H5Utils.isDebugable()) {
            Log.e("TripWebview", "setWebContentsDebuggingEnabled=true");
            setWebContentsDebuggingEnabled(true);
        }

        // Third-party cookies are enabled here only above API 21.
        if (Build.VERSION.SDK_INT > 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        if (Build.VERSION.SDK_INT >= 14) {
            webSettings.setTextZoom(WebSettings.TextSize.NORMAL.value);
        }

        webSettings.setGeolocationEnabled(true);
        // Downloads are not handled in-process. The URL is handed to any activity that can view
        // it, and a missing handler or a bad URL is only logged.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogHelper.d("onDownloadStart", e.getMessage(), e);
                }
            }
        });

        // Returns false on every path, so the long press is never marked consumed; for images it
        // only adds the save dialog on top.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isPoplayer()) {
                    //弹窗模式，可以因为外层需要响应事件而不需要内层响应事件
                    return false;
                }
                if (!longPressSaveImage) {
                    //禁止图片保存
                    return false;
                }
                // Only plain images and image links get the dialog, and getExtra then carries the
                // image URL.
                final HitTestResult hitTestResult = getHitTestResult();
                if (hitTestResult.getType() == HitTestResult.IMAGE_TYPE || hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(context);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到相册");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String picurl = hitTestResult.getExtra();
                            if (TextUtils.isEmpty(picurl)) {
                                ZenvelixToast.makeText(context, "url为空", Toast.LENGTH_LONG).show();
                            } else {
                                // Phenix fetches the image asynchronously. Intermediate results
                                // are skipped, so only the final bitmap is saved.
                                Phenix.instance().load(picurl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                        if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                                            Bitmap bitmap = succPhenixEvent.getDrawable().getBitmap();
                                            File result = H5Utils.savePicToAlbum(getContext(), bitmap);
                                            // savePicToAlbum gives null when saving fails, and
                                            // then no toast is shown.
                                            if (null != result) {
                                                ZenvelixToast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        return true;
                                    }
                                }).failListener(new IPhenixListener<FailPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                        ZenvelixToast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                                        return false;
                                    }
                                }).fetch();

                            }
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        //NOTHING
                        }
                    });

                    builder.show();
                }

                return false;
            }
        });

        // Without a UC extension, neither the H5UCClient nor the script injector is installed, so
        // getInjectScript is never requested from here.
        UCExtension ucExtension = getUCExtension();
        if (null != ucExtension) {
            H5UCClient h5UCClient = new H5UCClient(this);
            ucExtension.setClient(h5UCClient);

            UCExtension.InjectJSProvider injectJSProvider = new UCExtension.InjectJSProvider() {
                @Override
                public String getJS(int type, String gcov) {
                    // Type 16 returns a meta tag carrying the bid from H5Utils.getWpkBid. Type 1
                    // returns the combined script from getInjectScript. Any other type gets an
                    // empty string.
                    if (type == 16) {
                        return String.format("<meta name=\"wpk-bid_lowpri\" content=\"%s\">",
                                H5Utils.getWpkBid( getContext() ));
                    } else if (type == 1) {
                        String js = getInjectScript();
                        LogHelper.d("InjectJSProvider", js);
                        return js;
                    }

                    return "";
                }
            };

            // 注入类型 1 | 16
            ucExtension.setInjectJSProvider(injectJSProvider, 17);
        }
    }

    /**
     * Reads _fli_forbid_open_app from currentUrl, and only the exact string "true" turns the flag
     * on. This method never clears the flag, so it stays set for later loads in this view unless
     * other code resets it. A null currentUrl or a parse failure is only logged.
     */
    private void setForbidOpenApp() {
        try {
            Uri uri = Uri.parse(currentUrl);
            String forbidOpenAppValue = uri.getQueryParameter("_fli_forbid_open_app");
            if ("true".equals(forbidOpenAppValue)) {
                forbidOpenApp = true;
            }
        } catch (Exception e) {
            LogHelper.e("setForbidOpenApp", e.getMessage(), e);
        }
    }

    boolean forbidOpenApp = false;
    // 是否长按保存图片
    boolean longPressSaveImage = true;

    public boolean isLongPressSaveImage() {
        return longPressSaveImage;
    }

    public void setLongPressSaveImage(boolean longPressSaveImage) {
        this.longPressSaveImage = longPressSaveImage;
    }

    /**
     * 只在主线程调用super.getUrl，其他线程直接返回currentUrl
     */
    @Override
    public String getUrl() {
        // Asks the engine only on a thread named "main"; on other threads it returns the tracked
        // currentUrl. An empty, about:blank or failed engine result also falls back to currentUrl,
        // which is null before any http load.
        String url = null;

        try {
            if ("main".equals(Thread.currentThread().getName())) {
                url = super.getUrl();
            }
        } catch (Exception e) {
            LogHelper.w("getUrl", "getUrl error: " + e.getMessage());
        }

        if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
            return url;
        }
        return currentUrl;
    }

    /**
     * Last http(s) URL passed to setCurrentUrl. Data, about: and other non-http URLs never replace
     * it.
     */
    private String currentUrl;
    /**
     * Whitelist entry for the current domain, or null when there is none. apiAuthCheck reads its
     * jsapi level and its method whitelist.
     */
    private DomainConfig.White item;

    /**
     * Ignores null and non-http URLs. The whitelist lookup uses getUrl(), which on the main thread
     * can return the engine's URL rather than the one just stored. exp only goes to the log.
     */
    public void setCurrentUrl(String url, String exp) {
        if (null != url && url.startsWith("http")) {
            currentUrl = url;
            LogHelper.v("setCurrentUrl", "Url: " + currentUrl + " state : " + exp);
            item = DomainManager.getInstance().isWhiteUrl(getUrl());
        }
    }

    /**
     * 保持原来的back的返回结构,不对back进行修改
     *
     * @return 返回true,表示自己处理,否则由外面的容器去处理
     */
    @Override
    public boolean back() {
        // Returns true only when history had an entry to go back to. Any exception counts as not
        // handled, so the container gets to act.
        try {
            if (canGoBack()) {
                goBack();
                return true;
            }
        } catch (Exception e) {
            LogHelper.e("back", e.getMessage(), e);
        }

        return false;
    }

    /**
     * 向web传递自定义事件
     *
     * @param eventName  - 事件名称
     * @param jsonDetail - 事件参数,JSON格式,比如{"foo" : "bar"}
     * @param eventEventCallBack - 自定义事件执行完毕后的回调,回传js执行的内容
     */
    public void fireEvent(String eventName, String jsonDetail, ValueCallback<String> eventEventCallBack) {
        // Skips empty names and destroyed views. A detail that doesn't start and end with a brace,
        // bracket or quote is wrapped in double quotes: abc becomes "abc", while {'hidden':0}
        // passes unchanged. For WV.Back the script ends with the defaultPrevented expression, so
        // the callback receives true when the page called preventDefault. The event variable is
        // named WVEvent_ plus the current milliseconds.
        if (TextUtils.isEmpty(eventName) || isDestroied()) {
            return;
        }

        if (!StringUtils.patternCheck(jsonDetail, "^[\\{\\[\\'\\\"]([\\S\\s]*)[\\}\\]\\'\\\"]$")) {
            // 围绕字符串处理
            jsonDetail = "\"" + jsonDetail + "\"";
        }

        String js = ("WV.Back".equals(eventName) ? JS_EVENT_JS + "*EventInstance*.defaultPrevented;" : JS_EVENT_JS)
                .replace("*EventInstance*", ( "WVEvent_" + System.currentTimeMillis()))
                .replace("*EventName*", eventName)
                .replace("*JSON_EVENT_PARAM*", jsonDetail);

        this.evaluateJavascript(js, eventEventCallBack);
    }

    @Override
    public void fireEvent(String eventName, String jsonDetail) {
        fireEvent(eventName, jsonDetail, null);
    }

    @Override
    public Bitmap screenshot() {
        return screenshot(Bitmap.Config.ARGB_8888);
    }

    /**
     * Tries the UC snapshot of the visible rect first and falls back to capturePicture. Both paths
     * are limited to one screen: a 5000 px tall picture on a 2000 px screen gives a 2000 px bitmap
     * of the page top. The fallback always uses ARGB_8888, whatever config was passed. Failures
     * are logged and give null.
     */
    public Bitmap screenshot(Bitmap.Config config) {
        Bitmap bitmap = null;
        String type = "";
        long start = System.currentTimeMillis();

        try {
            // 1、通过UC的快照来截屏，最多截取当前屏
            UCExtension ucExtension = getUCExtension();
            if (null != ucExtension && !isDestroied()) {
                Rect rect = new Rect();
                getLocalVisibleRect(rect);
                // A rect with zero width or height means nothing is visible, so no bitmap is
                // allocated for the UC snapshot.
                if (rect.right > 0 && rect.bottom > 0) {
                    Bitmap ucBitmap = Bitmap.createBitmap(rect.right, rect.bottom, config);
                    if (ucExtension.getCurrentPageSnapshot(rect, rect, ucBitmap, true, 1)) {
                        bitmap = ucBitmap;
                        type = "uc";
                    }
                }
            }

            // 2、通过系统截屏，最多截取当前屏
            if (null == bitmap) {
                Picture picture = capturePicture();
                int width = picture.getWidth();
                int height = picture.getHeight();
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // The screen height caps the picture height only when it is positive.
                if (0 < screenHeight && screenHeight < height) {
                    // 截屏区域高度超过屏幕高度，截屏区域用屏幕高度
                    height = screenHeight;
                }
                if (0 < width && 0 < height) {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    picture.draw(new Canvas(bitmap));
                    type = "system";
                }
            }

            LogHelper.d("screenshot", "%s, type=%s, 耗时：%d", bitmap != null, type, System.currentTimeMillis() - start);
        } catch (Throwable t) {
            LogHelper.e("screenshot", t.getMessage(), t);
        }

        return bitmap;
    }

    public void setManifest(Object manifest) {
        this.manifest = manifest;
        if (null != debugHelper){
            debugHelper.debugInfo.put("manifest",manifest);
        }
    }

    public Object getManifest() {
        return this.manifest;
    }

    /**
     * Removes the entry as it returns it, so a second call for the same URL gets null.
     */
    public Object getCacheObject(String url) {
        return cacheObject.remove(url);
    }

    public void setCacheObject(String url, Object cache) {
        cacheObject.put(url, cache);
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String
            historyUrl) {
        // Runs the same bookkeeping as the other load paths (network flag, currentUrl, debug and
        // track hooks) before the data is loaded.
        initLoadUrl(baseUrl);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void refresh() {
        if (!isDestroied()) {
            reload();
        }
    }

    /**
     * Static because the flag lives globally on WVUCWebView, not per view; initLoadUrl overwrites
     * it on every load.
     */
    public static boolean getUseAliNetwork() {
        return WVUCWebView.getUseTaobaoNetwork();
    }

    public static void setUseAliNetwork(boolean useAliNetwork) {
        WVUCWebView.setUseTaobaoNetwork(useAliNetwork);
    }

    /**
     * Common bookkeeping for every load path. The network-library flag is set per load: off when
     * the URL matches the uc_network_urls blacklist, and on otherwise. Only http(s) URLs update
     * currentUrl, isloadUrl and forbidOpenApp, while the debug and track hooks run for every URL.
     */
    private void initLoadUrl(String url) {
        if (null != getContext()) {
            // 黑名单里面不使用阿里网络库
            WVUCWebView.setUseTaobaoNetwork(!H5Utils.checkBlackList("uc_network_urls", url));
        }

        if (null != url && url.startsWith("http")) {
            setCurrentUrl(url, "initLoadUrl");
            isloadUrl = true;
            setForbidOpenApp();
        }
        if (null != debugHelper) {
            debugHelper.loadUrl(url);
        }
        if (null != trackAdapter) {
            trackAdapter.onLoadUrl();
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Login URLs are handled before anything else. Without a session, the login flow is opened
        // and this load is dropped; with a session, the URL's login marker is rewritten.
        if (H5Utils.isLoginUrl(url)) {
            if (!loginHelper.hasLogin()) {
                loginHelper.openLoginByIntercept(url);
                return;
            }
            // 替换登录标志
            url = LoginHelper.getLoginReDirectParam(url);
        }

        // A URL carrying _fli_no_cache=true skips both the cache branch and the prefetch branch
        // and loads online.
        Uri uri = Uri.parse(url);
        boolean noCache = UriUtils.getBooleanQueryParameter(uri, "_fli_no_cache", false);
        if (!noCache) {
            CacheObject cacheObject = ResourceManager.getInstance().getCacheObject(url);
            // A cache hit also needs the cached file to still exist. The URL gets
            // _fli_from_cache=true, plus _fli_pressr=true for ssr manifests, and loses
            // enableLoadingView. This rewritten URL becomes the page URL, the hand-off key and the
            // base URL.
            if (cacheObject != null && cacheObject.file.exists()) {
                Uri.Builder uriBuilder = uri.buildUpon().appendQueryParameter("_fli_from_cache", "true");
                if (TextUtils.equals(cacheObject.manifest.type, "ssr")) {
                    uriBuilder.appendQueryParameter("_fli_pressr", "true");
                }
                String pressrUrl = UriUtils.removeUriQueryParameter(uriBuilder.build(), "enableLoadingView").toString();
                setManifest((cacheObject.manifest));
                initLoadUrl(pressrUrl);
                // loadType "request" loads over the network with the CacheObject stored for
                // getCacheObject to hand out. Any other type reads the cached HTML and loads it
                // directly, with the rewritten URL as both base URL and history URL.
                if ("request".equals(cacheObject.manifest.loadType)) {
                    setCacheObject(pressrUrl, cacheObject);
                    super.loadUrl(pressrUrl, additionalHttpHeaders);
                } else {
                    String html = FileUtil.getText(cacheObject.file.getAbsolutePath());
                    loadDataWithBaseURL(pressrUrl, html, "text/html", "utf-8", pressrUrl);
                }
                if (null != trackAdapter) {
                    trackAdapter.setDebugInfo("urc_cache_type", "urc_cache");
                    trackAdapter.setDebugInfo("urc_cache_manifest", JSON.toJSONString(cacheObject.manifest));
                }
                // The cached headers may carry eagleeye-traceid, which is passed on to the track
                // adapter.
                setEagleeyeTraceid(cacheObject.headers);
                return;
            }

            // Prefetch applies only when it is enabled in config, a manifest exists and
            // allowPagePrefetch accepts the URL. The manifest is set even when a later check fails
            // and the load goes online.
            if (ConfigManager.getInstance().enablePrefetch()) {
                CacheManifest manifest = ResourceManager.getInstance().getCacheManifest(url);
                if (null != manifest) {
                    setManifest(manifest);
                    if (ResourceManager.allowPagePrefetch(manifest, url)) {
                        final String key = UrlKey.generateKey(url, manifest, true);
                        // A non-null future means a download for this key is already running. The
                        // page then loads with _fli_from_prefetch=true, and the future is stored
                        // under that URL for getCacheObject.
                        CompletableFuture<DownloadManager.DownloadResponse> completableFuture = DownloadManager.getInstance().isDownloading(key);
                        if (null != completableFuture) {
                            final String prefetchUrl = Uri.parse(url).buildUpon().appendQueryParameter("_fli_from_prefetch", "true").toString();
                            setCacheObject(prefetchUrl, completableFuture);
                            initLoadUrl(prefetchUrl);
                            super.loadUrl(prefetchUrl, additionalHttpHeaders);
                            if (null != trackAdapter) {
                                trackAdapter.setDebugInfo("urc_cache_type", "urc_prefetch");
                            }
                            return;
                        } else {
                            LogHelper.d("URC", "completableFuture == null");
                        }
                    } else {
                        LogHelper.d("URC", "allowPagePrefetch == false");
                    }
                } else {
                    LogHelper.d("URC", "manifest == null");
                }
            }
        }

        // Online path; extra headers are passed only when they are given.
        initLoadUrl(url);
        if (additionalHttpHeaders != null) {
            super.loadUrl(url, additionalHttpHeaders);
        } else {
            super.loadUrl(url);
        }
        if (null != trackAdapter) {
            trackAdapter.setDebugInfo("urc_cache_type", "online");
        }
    }

    /**
     * Does nothing without a track adapter or when the eagleeye-traceid header is absent.
     */
    protected void setEagleeyeTraceid(Map<String, String> headers) {
        if(null != trackAdapter) {
            if(headers != null && headers.containsKey("eagleeye-traceid")) {
                String id = headers.get("eagleeye-traceid");
                trackAdapter.setWebHostContent("eagleeye-traceid", id);
            }
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        initLoadUrl(url);
        super.postUrl(url, postData);
    }

    @Override
    public void onResume() {
        // The bridge is told first, then the page gets WV.Resume and a visibilitychange with
        // hidden 0, and only then does the engine resume.
        if (null != jsBridgeManager) {
            jsBridgeManager.onResume();
        }
        fireEvent("WV.Resume", "''");
        fireEvent("visibilitychange", "{'hidden':0}");
        super.onResume();
    }

    @Override
    public void onPause() {
        if (null != jsBridgeManager) {
            jsBridgeManager.onPause();
        }
        // The hidden 1 visibilitychange is queued before super.onPause runs.
        fireEvent("visibilitychange", "{'hidden':1}");
        super.onPause();
    }

    @Override
    public String getUserAgentString() {
        return this.mUAString;
    }

    @Override
    public void reload() {
        super.reload();
        // The app user agent is set again after super.reload, so the reload keeps it.
        getSettings().setUserAgentString(mUAString);
    }

    /**
     * downx and downy hold the raw position at ACTION_DOWN for tap detection. sx and sy hold the
     * last raw position, so each MOVE shifts the view by the step since the previous event.
     */
    private int downx, downy, sx, sy;
    /**
     * Threshold from 0 to 255, used by onInterceptTouchEvent in transparent mode.
     */
    private int mPenetrateAlpha = DEFAULT_PENETRATE_ALPHA;
    /**
     * Set after each successful draw, so the drawing cache is rebuilt on the next touch down
     * instead of reusing stale pixels.
     */
    private boolean mBitmapCacheUpdated;
    /**
     * Remembers whether the last DOWN landed on a pixel that was passed on; later MOVE events
     * follow that decision.
     */
    private boolean lastActionDown = false;
    private Object poplayerPerformance;
    private String popResourceContent;
    private String popInfoContent;

    @Override
    public void setPenetrateAlpha(int penetrateAlpha) {
        // Out-of-range values are clamped: 300 stores 255 and -5 stores 0.
        mPenetrateAlpha = penetrateAlpha;
        // 限制在 0 ~ 255
        if (penetrateAlpha > 255) {
            mPenetrateAlpha = 255;
        } else if (penetrateAlpha < 0) {
            mPenetrateAlpha = 0;
        }
    }

    /**
     * Rebuilds the drawing cache only if something was drawn since the last rebuild.
     */
    private void updateBitmapCacheIfNeed() {
        if (!mBitmapCacheUpdated) {
            return;
        }

        destroyDrawingCache();
        buildDrawingCache();
        mBitmapCacheUpdated = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            mBitmapCacheUpdated = true;
        } catch (Throwable t) {
            LogHelper.e("dispatchDraw", t.getMessage(), t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In movable poplayer mode the engine still sees the event, but this method always returns
        // true and moves the view itself with layout().
        if (isMovePoplayer) {

            super.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downx = sx = (int) event.getRawX();
                    downy = sy = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int mx = (int) event.getRawX();
                    int my = (int) event.getRawY();
                    // An axis that is turned off contributes no movement.
                    int dx = isMoveX ? mx - sx : 0;
                    int dy = isMoveY ? my - sy : 0;
                    int left = getLeft() + dx;
                    int top = getTop() + dy;
                    // moveArea is read as {left, top, right, bottom} bounds for the whole view.
                    // For example, {0, 0, 1080, 1920} with a width of 300 keeps left between 0 and
                    // 780.
                    if (isMoveX && moveArea != null) {
                        if (left < moveArea[0]) {
                            left = moveArea[0];
                        } else if (left > moveArea[2] - getWidth()) {
                            left = moveArea[2] - getWidth();
                        }
                    }
                    if (isMoveY && moveArea != null) {
                        if (top < moveArea[1]) {
                            top = moveArea[1];
                        } else if (top > moveArea[3] - getHeight()) {
                            top = moveArea[3] - getHeight();
                        }
                    }

                    layout(left, top, left + getWidth(), top + getHeight());
                    sx = (int) event.getRawX();
                    sy = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    int upx = (int) event.getRawX();
                    int upy = (int) event.getRawY();
                    // A tap, meaning both axes stay within the touch slop, is replayed to every
                    // child, last child first, as a synthetic DOWN at the up position followed by
                    // the real UP, so the children receive it.
                    if (Math.abs(upx - downx) < scaledTouchSlop && Math.abs(upy - downy) < scaledTouchSlop) {
                        MotionEvent down = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_DOWN, upx, upy, 0);
                        for (int i = getChildCount() - 1; i >= 0; i--) {
                            View child = getChildAt(i);
                            child.dispatchTouchEvent(down);
                            child.dispatchTouchEvent(event);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Transparent poplayer mode decides interception from the pixel under the finger. Other
        // modes only coordinate with a ViewPager2 parent and then defer to the engine.
        if (isTransparent) {
            if (isMovePoplayer) {
                //有移动走这里
                return true;
            }
            try {
                final int x, y;

                //Do nothing if mPenetrateAlpha == 255
                if (255 == mPenetrateAlpha) {
                    return false;
                }

                //所有动作都拦截
                if (0 == mPenetrateAlpha) {
                    return true;
                }

                x = (int) event.getX();
                y = (int) event.getY();

                if (x < 0 || y < 0) {
                    return true;
                }

                //判断透明度
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    // On DOWN the view switches to a software layer so the drawing cache can be
                    // read, then switches to hardware. alpha measures how transparent the pixel
                    // is: a pixel alpha of 40 gives 215, which is above the default 204, so the
                    // touch is intercepted. A pixel alpha of 100 gives 155, so the DOWN and the
                    // following MOVEs go to the children.
                    if (View.LAYER_TYPE_SOFTWARE != getLayerType()) {
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    updateBitmapCacheIfNeed();
                    Bitmap bitmap = getDrawingCache();

                    lastActionDown = false;
                    // Touches beyond the cached bitmap's size are intercepted.
                    if (x > bitmap.getWidth() || y > bitmap.getHeight()) {
                        return true;
                    }

                    int alpha = 255 - Color.alpha(bitmap.getPixel(x, y));
                    setLayerType(View.LAYER_TYPE_HARDWARE, null);

                    if (alpha > mPenetrateAlpha) {
                        return true;
                    }
                    lastActionDown = true;
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    // A MOVE repeats the decision made on the last DOWN, and UP and all other
                    // actions are never intercepted here.
                    return !lastActionDown;
                } else {
                    return false;
                }
            } catch (Throwable t) {
                // Any failure, such as a missing drawing cache, intercepts the event.
                return true;
            }

            return false;
        } else {
            if (isNestedViewPager2) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    /*
                     * 手指按下时，请求父view不拦截事件序列。
                     */
                    super.requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    /*
                     * 手指抬起或事件序列取消时，允许拦截ongoing事件序列，恢复父view所支持的手势滑动功能。
                     */
                    super.requestDisallowInterceptTouchEvent(false);
                }
            }
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Notified of every over-scroll delta before the engine handles it.
     */
    private OverScrollListener overScrollListener;

    @Override
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX,
                                    int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                    int maxOverScrollY, boolean isTouchEvent) {

        if (null != overScrollListener) {
            overScrollListener.onOverScrolled(deltaX, deltaY, scrollX, scrollY);
        }
        if (isNestedViewPager2) {
            /*
             * overScroll发生后，证明间接父view已经有能力消费此次事件了，顾本view申请取消拦截事件序列。
             * */
            if (deltaX != 0 || deltaY != 0) {
                super.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Login broadcasts are received only while the view is attached; detaching unregisters the
        // receiver.
        loginHelper.registerLoginReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loginHelper.unregisterLoginReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 22, 21 and 11 complete the chrome client's file, camera and picture
        // pickers; every other code goes to the JsBridge.
        if (requestCode == 22) {
            webChromeClient.completeChooseFile(resultCode, data);
        } else if (requestCode == 21) {
            webChromeClient.completeCamera(resultCode, data);
        } else if (requestCode == 11) {
            webChromeClient.completeChoosePicture(resultCode, data);
        } else {
            if (null != jsBridgeManager) {
                jsBridgeManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onGotoDataReset(Bundle data) {
        if (null != jsBridgeManager) {
            jsBridgeManager.onGotoDataReset(data);
        }
    }

    @Override
    public void destroy() {

        // Idempotent: released is set before teardown, so repeated or re-entrant calls do nothing.
        if (released) return;

        released = true;
        LogHelper.d("destroy", "exit webview!");

        //防止资源泄漏
        mHandler.removeCallbacksAndMessages(null);
        // Pending call2Js posts were dropped just before, so no queued script runs against the
        // helpers being torn down.
        if (null != webviewClient) {
            webviewClient.destory();
        }
        if (null != loginHelper) {
            loginHelper.destory();
        }
        if (null != debugHelper) {
            debugHelper.destory();
        }
        if (null != jsBridgeManager) {
            jsBridgeManager.onDestroy();
        }
        destroyWebView();
    }

    /**
     * Detaches from the parent and drops clients, listeners, children and cache before
     * super.destroy. Any Throwable is swallowed, so this step never propagates an error.
     */
    private void destroyWebView() {
        try {
            final ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }

            setVisibility(GONE);
            clearFocus();
            clearAnimation();

            setDownloadListener(null);
            setWebViewClient(null);
            setWebChromeClient(null);

            this.removeAllViews();
            this.removeAllViewsInLayout();

            destroyDrawingCache();

            this.overScrollListener = null;

            super.destroy();
        } catch(Throwable t) {

        }
    }

    /**
     * Notified of scroll position changes from coreOnScrollChanged, after the engine's own
     * handling.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    /**
     * Per-call holder built by buildJsCallMethodContext and given its callbacks in switchMessage.
     */
    class JsCallMethodContext {
        String method;
        JSONObject params;
        JsCallback succeedCallBack;
        JsCallback failedCallBack;
        JsApiPlugin pluginInstance;
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener mOnScrollChangedListener) {
        this.mOnScrollChangedListener = mOnScrollChangedListener;
    }

    OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Passes when the domain's jsapi level reaches the method's level, where a missing whitelist
     * item counts as level 0. For example, level 2 against a method at level 3 fails this first
     * test. Then, if h5UrlAuthCheck is on (the default), a method listed in the domain whitelist
     * passes. Otherwise the failure is reported and the result is the inverse of
     * api_auth_check_switch, which means denied by default. With h5UrlAuthCheck off, every call
     * passes.
     */
    @Override
    public boolean apiAuthCheck(IWebView webView, String method) {
        int webAuthLevel = item != null && item.jsapi != null ? item.jsapi.level : 0;
        int methodEachLevel = PluginManager.getInstance().getPluginSecurityLevel(method);
        if (webAuthLevel >= methodEachLevel) {
            return true;
        }
        if (H5Utils.getDebugBooleanConfig("h5UrlAuthCheck", true)) {
            if (item != null && item.jsapi != null && item.jsapi.whitelist != null && item.jsapi.whitelist.contains(method)) {
                return true;
            }

            JSONObject monitorArgs = new JSONObject();
            monitorArgs.put("url", getUrl());
            monitorArgs.put("domain", Uri.parse(getUrl()).getHost());
            monitorArgs.put("method", method);
            MonitorUtils.monitorAlarmCommitFailed("api_auth_check","-1","", monitorArgs);
            //api_auth_check_switch 开启时返回false,表示校验不通过
            return !H5Utils.getBoolean("api_auth_check_switch", true);
        }
        return true;
    }

    @Override
    public void coreOnScrollChanged(int x, int y, int oldX, int oldY) {
        super.coreOnScrollChanged(x, y, oldX, oldY);

        if (null != mOnScrollChangedListener) {
            mOnScrollChangedListener.onScrollChanged(x, y, oldX, oldY);
        }
    }

    //===== IPoplayer ======

    private static final int DEFAULT_PENETRATE_ALPHA = 204;

    private boolean isPoplayer = false;

    private boolean isTransparent = false;

    /**
     * Turns on drag handling in onTouchEvent and full interception in transparent mode.
     */
    private boolean isMovePoplayer = false;

    private boolean isMoveX = true;

    private boolean isMoveY = true;
    /**
     * Optional drag bounds; null leaves movement unbounded.
     */
    private int[] moveArea;

    private int scaledTouchSlop;

    @Override
    public boolean isPoplayer() {
        return isPoplayer;
    }

    @Override
    public void setPoplayer(boolean poplayer) {
        // Poplayer mode and transparency are tied: turning poplayer on makes the background
        // transparent, and turning it off makes it white.
        isPoplayer = poplayer;
        setTransparent(isPoplayer);
    }

    public boolean isMovePoplayer() {
        return isMovePoplayer;
    }

    @Override
    public void setMovePoplayer(boolean movePoplayer) {
        isMovePoplayer = movePoplayer;
    }

    public boolean isMoveX() {
        return isMoveX;
    }

    @Override
    public void setMoveX(boolean moveX) {
        isMoveX = moveX;
    }

    public boolean isMoveY() {
        return isMoveY;
    }

    @Override
    public void setMoveY(boolean moveY) {
        isMoveY = moveY;
    }

    public int[] getMoveArea() {
        return moveArea;
    }

    @Override
    public void setMoveArea(int[] moveArea) {
        this.moveArea = moveArea;
    }

    @Override
    public boolean isTransparent() {
        return isTransparent;
    }

    @Override
    public void setTransparent(boolean transparent) {
        isTransparent = transparent;
        if (isTransparent) {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.white));
        }
    }

    public long getPageloadTime() {
        // Delegates to the view client, which initWebviewWidget always creates.
        return webviewClient.getPageloadTime();
    }

    public boolean isSupportUC(){
        // 内核类型 2 为系统内核
        return getCurrentViewCoreType() != 2;
    }

    /**
     * Reports which core is in use. With the system core, the text after "Chrome/" up to the next
     * space is sent, so a UA containing "Chrome/X.Y Mobile" reports "X.Y"; without a Chrome token,
     * -1 is reported.
     */
    private void trackUCRate(String mUAString) {
        if (isSupportUC()) {
            AppMonitor.Alarm.commitSuccess("h5container", "uc_use_rate", com.uc.webview.export.Build.CORE_VERSION);
        } else {
            String version = "-1";
            if (!TextUtils.isEmpty(mUAString)) {
                int index = mUAString.indexOf("Chrome/");
                if (index > 0) {
                    version = mUAString.substring(index + 7, mUAString.indexOf(" ", index));
                }
            }
            AppMonitor.Alarm.commitFail("h5container", "uc_use_rate", version, "-400", "");
        }

    }

    /**
     * Can be called from any thread. Off the main looper the call is posted to mHandler, so
     * destroy can cancel it while it is still pending.
     */
    @Override
    public void call2Js(final String jsFunctionName, final String responseData) {
        // 非主线程调用时切换到主线程执行
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    call2JsReal(jsFunctionName, responseData);
                }
            });
        } else {
            call2JsReal(jsFunctionName, responseData);
        }
    }

    private void call2JsReal(String jsFunctionName, String responseData) {
        // Empty names are ignored, so a callback config without a name sends nothing back. Data is
        // quoted as in fireEvent, and the typeof guard skips names that aren't functions: cb with
        // ok becomes typeof cb == 'function' && cb("ok").
        if (TextUtils.isEmpty(jsFunctionName) || isDestroied()) {
            return;
        }

        // JS方法执行
        if (!StringUtils.patternCheck(responseData, "^[\\{\\[\\'\\\"]([\\S\\s]*)[\\}\\]\\'\\\"]$")) {
            // 围绕字符串处理
            responseData = "\"" + responseData + "\"";
        }

        // 加上typeof判断是否为function
        String jsCode = String.format("typeof %s == 'function' && %s(%s)", jsFunctionName, jsFunctionName, responseData);
        this.evaluateJavascript(jsCode, null);
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> valueCallback) {
        // All script runs through here. Destroyed views are skipped, and exceptions are logged
        // rather than thrown. Below KITKAT the javascript: URL path gives no result, so
        // valueCallback is not called.
        LogHelper.d("evaluateJavascript", js);
        try {
            if (isDestroied()) {
                LogHelper.d("evaluateJavascript", "isDestroied == true, return");
                return;
            }

            // 4.4及以上版本用js API，4.4以下用javascript:伪协议来执行
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                super.evaluateJavascript(js, valueCallback);
            } else {
                super.loadUrl("javascript: " + js);
            }
        } catch (Exception e) {
            LogHelper.e("evaluateJavascript", e.getMessage(), e);
        }
    }

    /**
     * Entry point for page-side calls carrying a URL and a JSON string. Success answers go to
     * success_callback, or else callback_command, and failures go to fail_callback. Each outcome
     * is also reported to the track adapter as 1 or 2. When data yields no object, the callbacks
     * have no name and nothing is sent back.
     */
    public void switchMessage(String url, String data) {
        final JSONObject successCallBackConfig = JSON.parseObject(data);
        JsCallMethodContext callmethod = buildJsCallMethodContext(url, successCallBackConfig);

        callmethod.succeedCallBack = new JsCallback() {
            @Override
            public void onResult(String result) {
                String success_callback = null;
                if (null != successCallBackConfig && successCallBackConfig.containsKey("success_callback")) {
                    success_callback = successCallBackConfig.getString("success_callback");
                } else if (null != successCallBackConfig && successCallBackConfig.containsKey("callback_command")) {
                    success_callback = successCallBackConfig.getString("callback_command");
                }

                call2Js(success_callback, result);
                if (null != getTrackAdapter()) {
                    getTrackAdapter().callBridge(callmethod.method, 1, null);
                }
            }
        };

        callmethod.failedCallBack = new JsCallback() {
            @Override
            public void onResult(String result) {
                String fail_callback = null;
                if (null != successCallBackConfig && successCallBackConfig.containsKey("fail_callback")) {
                    fail_callback = successCallBackConfig.getString("fail_callback");
                }
                call2Js(fail_callback, result);
                if (null != getTrackAdapter()) {
                    getTrackAdapter().callBridge(callmethod.method, 2, result);
                }
            }
        };

        // Both callbacks answer through call2Js, which switches to the main thread when needed.
        jsBridgeManager.call(callmethod.method, callmethod.params, callmethod.succeedCallBack, callmethod.failedCallBack);
    }

    private JsCallMethodContext buildJsCallMethodContext(String url, JSONObject data) {
        JsCallMethodContext callmethod = new JsCallMethodContext();
        Uri uri = Uri.parse(url);
        if ("page".equals(uri.getScheme())) {
            String pageName = uri.getAuthority();
            if ("goto".equals(pageName) || "close".equals(pageName)) {
                callmethod.method = pageName;
            } else {
                if (data != null && TextUtils.isEmpty(data.getString("page_name"))) {
                    data.put("page_name", pageName);
                }
                callmethod.method = "goto";
            }
        } else if ("native".equals(uri.getScheme())) {
            String type = uri.getPath();
            if (type.startsWith("/")) {
                type = type.substring(1);
            }
            if ("locate".equals(type)) {
                callmethod.method = "lbs";
            } else if ("get_gps_info".equals(type)) {
                callmethod.method = "get_gps_info";
            } else if ("download_apk".equals(type)) {
                callmethod.method = "download_apk";
            } else if ("ut_app_log_debug".equals(type)) {
                callmethod.method = "ut_app_log_debug";
                if (data != null && data.containsKey("data")) {
                    JSONObject jsonObject = data.getJSONObject("data");
                    data.putAll(jsonObject);
                    data.remove("data");
                }
            } else {
                callmethod.method = "call_service";
                if (null != data) {
                    // URLEncoder.encode without a charset uses the platform default encoding.
                    data.put("url", url + "?params=" + URLEncoder.encode(data.toJSONString()));
                }
            }
        } else if ("bridge".equals(uri.getScheme())) {
            callmethod.method = uri.getAuthority();
        }

        callmethod.params = data;
        return callmethod;
    }

    public LoginHelper getLoginHelper() {
        return loginHelper;
    }

    @Override
    public IUIAdapter getUIAdapter() {
        return uiAdapter;
    }

    public void setUIAdapter(IUIAdapter uiAdapter) {
        this.uiAdapter = uiAdapter;
    }

    public ICustomViewAdapter getCustomViewAdapter() {
        return customViewAdapter;
    }

    public void setCustomViewAdapter(ICustomViewAdapter customViewAdapter) {
        this.customViewAdapter = customViewAdapter;
    }

    public IProgressChangedAdapter getProgressChangedAdapter() {
        return progressChangedAdapter;
    }

    public void setProgressChangedAdapter(IProgressChangedAdapter progressChangedAdapter) {
        this.progressChangedAdapter = progressChangedAdapter;
    }

    public ILoadStateAdapter getLoadStateAdapter() {
        return loadStateAdapter;
    }

    @Override
    public void setLoadStateAdapter(ILoadStateAdapter loadStateAdapter) {
        this.loadStateAdapter = loadStateAdapter;
    }

    @Override
    public ITrackAdapter getTrackAdapter() {
        return trackAdapter;
    }

    @Override
    public void setTrackAdapter(ITrackAdapter trackAdapter) {
        this.trackAdapter = trackAdapter;
    }

    public IRequestIntercept getRequestIntercept() {
        return requestIntercept;
    }

    @Override
    public void setRequestIntercept(IRequestIntercept requestIntercept) {
        this.requestIntercept = requestIntercept;
    }

    public IErrorAdapter getErrorAdapter() {
        return errorAdapter;
    }

    @Override
    public void setErrorAdapter(IErrorAdapter errorAdapter) {
        this.errorAdapter = errorAdapter;
    }

    public DebugHelper getDebugHelper() {
        return debugHelper;
    }

    public boolean isPreRender() {
        return isPreRender;
    }

    /**
     * Also forwarded to the UC extension when one is present.
     */
    public void setPreRender(boolean preRender) {
        this.isPreRender = preRender;
        UCExtension ucExtension = getUCExtension();
        if (null != ucExtension) {
            ucExtension.setIsPreRender(this.isPreRender);
        }
    }

    public JsBridge getJsBridgeManager() {
        return jsBridgeManager;
    }

    public boolean isPageFinish(){
        return isPageFinish;
    }

    boolean isPageFinish = false;

    @Override
    public String getPopResourceContent() {
        return popResourceContent;
    }

    @Override
    public void setPopResourceContent(String popResourceContent) {
        this.popResourceContent = popResourceContent;
    }

    @Override
    public String getPopInfoContent() {
        return popInfoContent;
    }

    @Override
    public void setPopInfoContent(String popInfoContent) {
        this.popInfoContent = popInfoContent;
    }

    @Override
    public Object getPoplayerPerformance() {
        return poplayerPerformance;
    }

    @Override
    public void setPoplayerPerformance(Object poplayerPerformance) {
        this.poplayerPerformance = poplayerPerformance;
    }

    private boolean needReload;
    @Override
    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    @Override
    public boolean isNeedReload() {
        return needReload;
    }

    public boolean isloadUrl() {
        return isloadUrl;
    }

    /**
     * Factory for pop views: isPopView is true and the Bundle is empty, so getInjectScript sees no
     * tab or top-bar flags.
     */
    public static class PoplayerBuilder implements IPoplayer.Builder {

        @Override
        public IPoplayer build(Context context) {
            return new TripWebview(context, new Bundle(), true);
        }

    }

    public boolean isNestedViewPager2() {
        return isNestedViewPager2;
    }

    /**
     * Set this when the view sits inside a ViewPager2, so that it holds off the parent until an
     * over-scroll occurs or the gesture ends.
     */
    public void setNestedViewPager2(boolean nestedViewPager2) {
        this.isNestedViewPager2 = nestedViewPager2;
    }

    /**
     * 是否嵌套在ViewPager2中
     */
    private boolean isNestedViewPager2 = false;

    /**
     * Extra script that getInjectScript appends after the bridge script; null or empty adds
     * nothing.
     */
    private String customInjectScript;

    public String getCustomInjectScript() {
        return customInjectScript;
    }

    public void setCustomInjectScript(String customInjectScript) {
        this.customInjectScript = customInjectScript;
    }

    private String getInjectBridgeJs() {
        return H5Utils.getString("inject_bridgejs",
                "!function(){var a,t=(a=0,function(){return a+=1}),o={successCallback:'suc_',callbackCommand:'cmd_',failCallback:'fail_'};function r(a,e,n,c){var l,i,e=(c?'e_handler_':a+'_'+(o[e]||'callback_'))+t();return window[e]=(l=n,i=e,function(){l.apply(void 0,arguments),c||delete window[i]}),e}var e={version:'3.0.12',invokeMethod:function(a,e,n,c){this.call(a,e,n,c)},call:function(a,e,n,c){return'function'==typeof e&&(c=n,n=e,e={}),e=e||{},'goto'===a&&(e.pageName=e.pageName||'webview',e.animeType=e.animeType||2),n&&(e.successCallback=n,e.callbackCommand=e.callbackCommand||n),c&&(e.failCallback=c),e.clickHandler||e.click_handler||e.click_callback||e.clickCallback?this.pushBack(a,e,!0):this.pushBack(a,e),this},pushBack:function(a,e,n){for(var c in e=e||{})if(e.hasOwnProperty(c)){if('function'==typeof e[c]&&(e[c]=r(a,c,e[c],n)),e[c]&&'object'==typeof e[c]&&e[c].hasOwnProperty('length'))for(var l=0,i=e[c].length;l<i;l++)'function'==typeof e[c][l]&&(e[c][l]=r(a,l,e[c][l]));var t=e.ignore2LowerCase?c:c.replace(/([A-Z])/g,'_$1').toLowerCase();c!==t&&(e[t]=e[c],delete e[c])}window.__JSContext__.alitripNativeCall('bridge://'+a,JSON.stringify(e))}};Object.defineProperty(window,'methodChannel',{enumerable:!0,writable:!1,value:e})}();");
    }

    /**
     * Builds the script the UC injector requests with type 1, one block per line: the status bar
     * height in dp (72 px at density 3.0 gives 24), the navigation time from _fli_nav_time or the
     * current time, the mix-view and tab flags, the bridge script, the custom script, and a debug
     * script from the cache dir when debugId appears in currentUrl after its first character. Any
     * error yields an empty script.
     */
    public String getInjectScript() {
        try {
            long initInjectTime;
            if (null != arguments && arguments.containsKey("_fli_nav_time")) {
                initInjectTime = arguments.getLong("_fli_nav_time");
            } else {
                initInjectTime = System.currentTimeMillis();
            }

            LogHelper.d("getInjectScript", "initTime: " + (System.currentTimeMillis() - initInjectTime));

            List<String> jsBlock = new ArrayList<>();

            int statusBarHeight = (int) (StatusBarUtils.getStatusBarHeight(getContext()) / UiUtils.getDensity(getContext()));
            jsBlock.add(String.format("window.__STATUS_BAR_HEIGHT__=%d;", statusBarHeight));

            jsBlock.add(String.format("window._fli_routerNavTime=%d;", initInjectTime));

            if (H5Utils.isMixView(currentUrl) || ConfigHelper.isMixView(currentUrl)) {
                jsBlock.add("window.__mix_view_environment__={methodChannelAvailable:true," +
                        "availableTypes:{wvlivevideo:[],wvvideo:[]},matchType:'name',isForAppX:'no'};");
            }

            if (null != arguments && !TextUtils.isEmpty(arguments.getString("_fli_multi_tab"))) {
                jsBlock.add("window._fli_multi_tab=true;");
            }

            if (null != arguments && !TextUtils.isEmpty(arguments.getString("_fli_top_bar"))) {
                jsBlock.add("window._fli_top_bar=true;");
            }

            jsBlock.add(getInjectBridgeJs());

            if(!TextUtils.isEmpty(customInjectScript)){
                jsBlock.add(customInjectScript);
            }

            // url带debugId时注入缓存目录下的调试脚本
            if (null != currentUrl && currentUrl.indexOf("debugId") > 0) {
                File coeusDebug = new File(StaticContext.context().getCacheDir(), "coeus_debug.js");
                if (coeusDebug.exists()) {
                    String js = FileUtil.getText(coeusDebug.getAbsolutePath());
                    jsBlock.add(js);
                }
            }

            return TextUtils.join("\n", jsBlock);
        } catch (Throwable t) {
            LogHelper.e("getInjectScript", t.getMessage(), t);
        }
        return "";
    }
}
