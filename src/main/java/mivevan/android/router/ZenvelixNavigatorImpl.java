/*
 * Routes app navigation through the Nav library by registering itself as Nav's prior hooker,
 * after-processor, resolver and monitor, and it tracks the running activities in a static stack.
 * The constructor sets the inner-router flag, loads and sorts the RouterIntentFilter chain in
 * init, and hooks application and page lifecycle callbacks. openPage normalizes a URL and hands it
 * to Nav, which calls hook to run every filter and afterNavTo to pick the transition. gotoPage
 * uses findPage, which resolves the URL through virtualNav's virtual-only filters, to choose
 * between popToBack and a fresh openPage. Lifecycle events for pages go to registered callbacks,
 * one of which reports user-scene enter, back and foreground events.
 */
package mivevan.android.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.nav.Nav;
import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.logger.Logger;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.userscenes.EnableUserScene;
import mivevan.android.userscenes.TripUserScene;
import mivevan.android.userscenes.TripUserSceneNavType;
import mivevan.android.userscenes.TripUserScenePageContainerType;
import mivevan.android.userscenes.TripUserScenesManager;
import mivevan.android.userscenes.UserScenesLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

@Singleton
public class ZenvelixNavigatorImpl implements ZenvelixNavigator, Nav.NavHooker, Nav.NavResolver,
        Nav.NavigationTimeMonitor, Nav.NavAfterProcessor {

    public static final String TAG = "Nav." + ZenvelixNavigator.class.getSimpleName();

    private static Logger logger = UniApi.getLogger();

    /**
     * Main-thread handler used only by printStack, so the stack dump always runs on the UI thread
     * about a second after the last request.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled once by init and sorted by RouterConfig.sort, lowest first. hook runs every filter,
     * virtualNav only those marked virtual, and innerPageNav only the others.
     */
    private List<RouterIntentFilter> intentFilterList = new ArrayList<>();
    /**
     * Live activities in creation order: pushed on create and removed on destroy, so the top is
     * the newest activity still alive. findPage, popToBack and getPageStack all read it.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    /**
     * Activities started minus activities stopped; it rises in onActivityStarted and falls in
     * onActivityStopped.
     */
    private static int count = 0;
    /**
     * add and remove lock this list; dispatch iterates over a toArray snapshot instead, so a
     * callback can unregister itself during dispatch.
     */
    private ArrayList<ZenvelixPageLifecycleCallbacks> mZenvelixPageLifecycleCallbacks = new ArrayList<>();
    /**
     * Written by hook on each navigation and read by getLastNavTime; volatile so readers on other
     * threads see the newest stamp.
     */
    private volatile long mLastNavTime = 0L;
    /**
     * Read once in the constructor. It chooses page-aware matching (true) or URL and
     * activity-class matching (false) in findPage, popToBack and onNavException.
     */
    private boolean enableInnerRouter;

    /**
     * Logs the flattened page stack bottom to top, one line per page: host activity, assembled
     * page URL and SPM value.
     */
    private Runnable printRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("--------------------------------\n");
            Stack<ZenvelixPage> pageStack = getPageStack();
            for (ZenvelixPage page : pageStack) {
                logBuilder.append(page.getHostActivity().toString());
                logBuilder.append("  $  ");
                logBuilder.append(RouterUtils.assemblePageUrl(page.getPageUrl()));
                logBuilder.append("  $  ");
                logBuilder.append(page.getPageSpmCnt());
                logBuilder.append("\n");
            }
            logBuilder.append("--------------------------------\n");
            UniApi.getLogger().d("Nav.RunningPageStack", logBuilder.toString());
        }
    };

    public ZenvelixNavigatorImpl() {
        // A missing or empty debug value is set to "true" and stored, so later reads find it. Any
        // other value goes through Boolean.parseBoolean, so only a case-insensitive "true" turns
        // the inner router on.
        String enableInner = UniApi.getEnv().getDebugConfig("enableInnerRouter");
        if (TextUtils.isEmpty(enableInner)) {
            enableInner = "true";
            UniApi.getEnv().setDebugConfig("enableInnerRouter", enableInner);
            enableInnerRouter = true;
        } else {
            enableInnerRouter = Boolean.parseBoolean(enableInner);
        }
        logger.d(TAG, "enableInnerRouter: " + enableInnerRouter);
        // A config update writes enableInnerRouterV2 (default "true") back into the debug config
        // but leaves the field alone, so it takes effect only when this object is next
        // constructed.
        UniApi.getConfigCenter().register("trip-router", new ConfigsUpdateCallback() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                String enableInnerV2 = UniApi.getConfigCenter().getString("trip-router",
                        "enableInnerRouterV2", "true");
                UniApi.getEnv().setDebugConfig("enableInnerRouter", enableInnerV2);
                logger.d(TAG, "set enableInnerRouter: " + enableInnerV2);
            }
        }, false);
        // Registered with Nav before init runs. Both must be in place before the first navigation,
        // because hook and virtualNav read intentFilterList.
        Nav.registerPriorHooker(this, 3); // 高优拦截
        Nav.registerAfterProcessor(this); // 后续处理
        Nav.setNavResolver(this);
        Nav.registerNavMonitor(this);
        init();
        // Deletes the .newNav marker file in the device temp directory on every construction.
        File devMode = new File("/data/local/tmp/", ".newNav");
        FileUtil.delete(devMode);
        // User-scene reporter. Its two fields carry state between lifecycle events, so resume and
        // pause can tell enter, back and foreground/background apart.
        registerZenvelixPageLifecycleCallbacks(new ZenvelixPageLifecycleCallbacks() {

            // Sign of the page resumed most recently; null if that page had no sign.
            // onZenvelixPagePaused compares against it.
            String recentResumePageSign = "";
            // Every sign seen on resume. The first resume of a sign counts as Enter; later resumes
            // of it count as Back or Foreground.
            List<String> enterPageSigns = new ArrayList<>();

            @Override
            public void onZenvelixPageCreated(ZenvelixPage page) {
                // Pages without params or without a sign are not reported to the user-scene
                // manager.
                Bundle bundle = getPageParams(page);
                if (bundle != null) {
                    String pageSign = getPageSign(bundle);
                    String pageUrl = getUrl(page);
                    if (pageSign != null) {
                        // The container type is taken from the simple class name and checked for
                        // Flutter first. A class named with both Flutter and Webview counts as
                        // Flutter, and a name with neither counts as Native.
                        TripUserScenePageContainerType type = TripUserScenePageContainerType.Native;
                        String className = page.getClass().getSimpleName();
                        if (className.contains("Flutter")) {
                            type = TripUserScenePageContainerType.Flutter;
                        } else if (className.contains("Webview")) {
                            type = TripUserScenePageContainerType.H5;
                        }
                        // The page's hashCode is passed with the sign so the manager can tell
                        // apart two instances that share a sign.
                        TripUserScenesManager.instance().triggerPageCreated(pageUrl, pageSign, page.hashCode(), bundle, type);
                    }
                }
            }

            @Override
            public void onZenvelixPageResumed(ZenvelixPage page) {
                Bundle bundle = getPageParams(page);
                if (bundle != null) {
                    String pageSign = getPageSign(bundle);
                    String pageUrl = getUrl(page);

                    // Set before the null check, so resuming an unsigned page clears the previous
                    // sign.
                    recentResumePageSign = pageSign;
                    if (pageSign != null) {
                        TripUserSceneNavType type = TripUserSceneNavType.None;
                        // Example: sign S resumed for the first time gives Enter. S resumed again
                        // while its page is the top of getPageStack gives Foreground. S resumed
                        // while another page is on top gives Back.
                        if (!enterPageSigns.contains(pageSign)) {
                            type = TripUserSceneNavType.Enter;
                            enterPageSigns.add(pageSign);
                        } else {
                            if (getTopZenvelixPage() != page) {
                                // 已进入过且不在栈顶，视为返回
                                type = TripUserSceneNavType.Back;
                            } else {
                                // 返回前台的fresh
                                type = TripUserSceneNavType.Foreground;
                            }
                        }
                        // The SPM value is filled in only once, the first time the scene item is
                        // seen without one.
                        TripUserScene sceneItem = TripUserScenesManager.instance().querySceneItem(pageUrl, pageSign, page.hashCode());
                        if (sceneItem != null && sceneItem.getSpm() == null) {
                            String spm = page.getPageSpmCnt();
                            sceneItem.setSpm(spm);
                        }
                        TripUserScenesManager.instance().triggerPageAppear(pageUrl, pageSign, page.hashCode(), type);
                    }
                }
            }

            @Override
            public void onZenvelixPagePaused(ZenvelixPage page) {
                Bundle bundle = getPageParams(page);
                if (bundle != null) {
                    String pageSign = getPageSign(bundle);
                    String pageUrl = getUrl(page);
                    if (pageSign != null) {
                        TripUserSceneNavType type = TripUserSceneNavType.None;
                        // A paused page that is no longer the top has been covered by a new page,
                        // so the pause is reported as Enter. If it is still on top, a different
                        // last-resumed sign means Back, and the same sign means Background.
                        if (page != getTopZenvelixPage()) {
                            // 页面已经不在栈顶，说明这个页面一定出过栈了（enter)
                            type = TripUserSceneNavType.Enter;
                        } else {
                            if (!pageSign.equals(recentResumePageSign)) {
                                // 经过出栈动作，页面又被重新打开了，这是pageSign一定不等recentResumePageSign
                                type = TripUserSceneNavType.Back;
                            } else {
                                // send到后台的fresh
                                type = TripUserSceneNavType.Background;
                            }
                        }
                        TripUserScenesManager.instance().triggerPageDisappear(pageUrl, pageSign, page.hashCode(), type);
                    }
                }
            }

            @Override
            public void onZenvelixPageDestroyed(ZenvelixPage page) {
                Bundle bundle = getPageParams(page);
                // getUrl runs before the bundle check and falls back to page.getPageUrl when the
                // bundle is null, but destruction is reported only for pages that have a sign.
                String pageUrl = getUrl(page);
                if (bundle != null) {
                    String pageSign = getPageSign(bundle);
                    if (pageSign != null) {
                        TripUserScenesManager.instance().triggerPageDestroyed(pageUrl, pageSign, page.hashCode());
                    }
                }
            }
        });

        // Keeps activityStack and count in step with the platform lifecycle and turns create,
        // resume, pause and destroy into page lifecycle events.
        StaticContext.application().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Pushed before dispatch, so created callbacks that call getTopZenvelixPage
                // already see the new activity.
                activityStack.push(activity);
                dispatchPageObjectLifecycleEvent("created", activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                dispatchPageObjectLifecycleEvent("resumed", activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                dispatchPageObjectLifecycleEvent("paused", activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                count--;

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removed before dispatch, so destroyed callbacks no longer see this activity in
                // getPageStack.
                activityStack.remove(activity);
                dispatchPageObjectLifecycleEvent("destroyed", activity);
                printStack();
            }
        });
    }

    /**
     * Prefers the page's own params and falls back to the activity intent's extras only when those
     * are null. A null page gives null.
     */
    private Bundle getPageParams(ZenvelixPage page) {
        Bundle bundle = null;
        if (page != null) {
            bundle = page.getPageParams();
            if (bundle == null) {
                if ((page instanceof Activity) && ((Activity) page).getIntent() != null) {
                    bundle = ((Activity) page).getIntent().getExtras();
                }
            }
        }
        return bundle;
    }

    /**
     * Reads the sign from the bundle key first. Otherwise it looks in the __flutter_arguments__
     * JSON string inside the url_param map. A cast or parse failure is logged and leaves the value
     * from the first read, which may be null or empty.
     */
    private String getPageSign(Bundle bundle) {
        String pageSign = bundle.getString("_fli_page_sign");
        if (TextUtils.isEmpty(pageSign)) {
            try {
                if (bundle.containsKey("url_param") && ((Map) bundle.get("url_param")).containsKey("__flutter_arguments__")) {
                    JSONObject jsonObject = JSONObject.parseObject((String) ((Map) bundle.get("url_param")).get("__flutter_arguments__"));
                    pageSign = jsonObject.getString("_fli_page_sign");
                }
            } catch (Throwable e) {
                UniApi.getLogger().e("UserScence", e);
            }
        }
        return pageSign;
    }

    /**
     * The URL comes from the first non-empty of three sources: the url field in the Flutter
     * arguments JSON, page.getPageUrl(), and the bundle's url string. Parse errors fall through to
     * the next source.
     */
    private String getUrl(ZenvelixPage page) {
        String pageUrl = null;
        Bundle bundle = getPageParams(page);
        if (bundle != null) {
            try {
                if (bundle.containsKey("url_param") && ((Map) bundle.get("url_param")).containsKey("__flutter_arguments__")) {
                    JSONObject jsonObject = JSONObject.parseObject((String) ((Map) bundle.get("url_param")).get("__flutter_arguments__"));
                    pageUrl = jsonObject.getString("url");
                }
            } catch (Throwable e) {
                UniApi.getLogger().e("UserScence", e);
            }
        }
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = page.getPageUrl();
        }
        if (TextUtils.isEmpty(pageUrl) && bundle != null) {
            pageUrl = bundle.getString("url");
        }
        return pageUrl;
    }

    public void printStack() {
        // The dump is printed only in debuggable builds or when the printLog debug config is
        // "true".
        boolean debuggable = EnvironUtils.debuggable() || Boolean.parseBoolean(UniApi.getEnv().getDebugConfig("printLog"));
        if (debuggable) {
            // On API 29 and up a pending dump is removed before reposting, so a burst of lifecycle
            // events gives one dump a second after the last. Older versions post one dump per
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && handler.hasCallbacks(printRunnable)) {
                handler.removeCallbacks(printRunnable);
            }
            handler.postDelayed(printRunnable, 1000);
        }
    }

    @Override
    public void onTimeConsuming(Context context, String url, int taskNumber, long startTime, long endTime, long consumingTime) {

    }

    @Override
    public void onNavException(Context context, String url, Exception e, boolean subNavExcept) {
        if (e != null && TextUtils.equals("Nav Url is not valid", e.getMessage())) {
            return;
        }
        try {
            logger.e(TAG, String.format("onNavException: %s, %s", url, e.getMessage()));
            Map<String, String> arg = new HashMap<>();
            arg.put("code", "page_not_found");
            arg.put("biz", "router");
            // The reported URL has its query stripped, and the pageUrl entry names the page the
            // navigation started from.
            arg.put("errorMsg", UrlFlagUtils.clearQuery(url));
            arg.put("extraMsg", e.getMessage());
            if (enableInnerRouter) {
                // Inner mode: a page group reports its top page, a page reports itself, and a
                // plain activity reports its intent data. Any other context falls back to the
                // flattened top page.
                if (context instanceof ZenvelixPageGroup) {
                    Stack pageStack = ((ZenvelixPageGroup) context).getPageStack();
                    ZenvelixPage zenvelixPage = (ZenvelixPage) pageStack.peek();
                    if (zenvelixPage != null) {
                        arg.put("pageUrl", zenvelixPage.getPageUrl());
                    }
                } else if (context instanceof ZenvelixPage) {
                    arg.put("pageUrl", ((ZenvelixPage) context).getPageUrl());
                } else if (context instanceof Activity) {
                    arg.put("pageUrl", ((Activity) context).getIntent().getDataString());
                } else {
                    ZenvelixPage zenvelixPage = getTopZenvelixPage();
                    if (zenvelixPage != null) {
                        arg.put("pageUrl", zenvelixPage.getPageUrl());
                    }
                }
            } else {
                // Non-inner mode: TrackUrlParams contexts report their own URL, activities report
                // their intent data, and other contexts use RunningPageStack's top activity.
                if (context instanceof TrackUrlParams) {
                    arg.put("pageUrl", ((TrackUrlParams) context).getPageUrl());
                } else if (context instanceof Activity) {
                    if (((Activity) context).getIntent() != null) {
                        arg.put("pageUrl", ((Activity) context).getIntent().getDataString());
                    }
                } else {
                    Activity currentActivity = RunningPageStack.getTopActivity();
                    if (currentActivity instanceof TrackUrlParams) {
                        arg.put("pageUrl", ((TrackUrlParams) currentActivity).getPageUrl());
                    } else {
                        if (currentActivity.getIntent() != null) {
                            arg.put("pageUrl", currentActivity.getIntent().getDataString());
                        }
                    }
                }
            }
            // Each exception is sent twice, as a tracker commit event and as an AppMonitor failure
            // alarm. Any error while building or sending the report is caught and logged here.
            UniApi.getUserTracker().trackCommitEvent("fz_alarm_report", null, arg);
            AppMonitor.Alarm.commitFail("router", "nav_exception", url, "-1", e.getMessage());
        } catch (Throwable t) {
            logger.e(TAG, t.getMessage(), t);
        }
    }

    @SuppressWarnings("unchecked")
    protected void init() {
        long start = System.currentTimeMillis();
        Iterator<RouterIntentFilter> it = GetItServiceLoader.load(RouterIntentFilter.class).iterator();
        while (it.hasNext()) {
            try {
                RouterIntentFilter filter = it.next();
                intentFilterList.add(filter);
            } catch (Throwable e) {
                logger.e(TAG, e.getMessage(), e);
            }
        }
        // Every loaded filter must carry @RouterConfig; a filter without it makes the comparator
        // throw and aborts the sort. Lower sort values come first, so a filter with sort 1 runs
        // before one with sort 5.
        Collections.sort(intentFilterList, new Comparator<RouterIntentFilter>() {
            @Override
            public int compare(RouterIntentFilter o1, RouterIntentFilter o2) {
                RouterConfig routerConfig1 = o1.getClass().getAnnotation(RouterConfig.class);
                RouterConfig routerConfig2 = o2.getClass().getAnnotation(RouterConfig.class);
                if (routerConfig1 == null || routerConfig2 == null) {
                    throw new RuntimeException(String.format("RouterConfig is null, %s, %s", o1.getClass().getName(), o2.getClass().getName()));
                } else {
                    return routerConfig1.sort() <= routerConfig2.sort() ? -1 : 1;
                }
            }
        });
        // Enablement is read from the config center, default "false", each time the manager asks,
        // so it follows config changes without a restart.
        TripUserScenesManager.instance().setEnableUserScene(new EnableUserScene() {
            @Override
            public boolean enable() {
                String enable = UniApi.getConfigCenter().getString("trip-router",
                        "enableUserScenes", "false");
                android.util.Log.d(TAG, "set enableUserScenes: " + enable);
                return Boolean.parseBoolean(enable);
            }
        });
        TripUserScenesManager.instance().setLogger(new UserScenesLogger() {
            @Override
            public void log(String message) {
                logger.d(TAG, message);
            }
        });
        logger.d(TAG, "initTime: " + (System.currentTimeMillis() - start));
        logger.d(TAG, "intentFilterList: " + intentFilterList.toString());
    }

    @Override
    public int[] getAnim(Anim anim) {
        return animMap.get(anim);
    }

    @Override
    public PageType getPageType(Uri uri) {
        return UrlFlagUtils.parsePageType(uri);
    }

    /**
     * Compares activities by URL without query or fragment, from TrackUrlParams when available and
     * intent data otherwise. It returns an empty string when neither gives a URL.
     */
    private static String getPageUrl(Activity activity) {
        String zenvelixPageUrl = "";
        if (activity instanceof TrackUrlParams) {
            String pageUrl = ((TrackUrlParams) activity).getPageUrl();
            if (!TextUtils.isEmpty(pageUrl)) {
                zenvelixPageUrl = Uri.parse(pageUrl).buildUpon().clearQuery().fragment("").toString();
            }
        } else {
            if (activity.getIntent().getData() != null) {
                zenvelixPageUrl = activity.getIntent().getData().buildUpon().clearQuery().fragment("").toString();
            }
        }
        logger.d(TAG, String.format("getPageUrl: %s, %s", activity.toString(), zenvelixPageUrl));
        return zenvelixPageUrl;
    }

    @Override
    public ZenvelixPage getTopZenvelixPage() {
        Stack<ZenvelixPage> pageStack = getPageStack();
        if (!pageStack.isEmpty()) {
            return pageStack.peek();
        } else {
            return null;
        }
    }

    @Override
    public Stack<ZenvelixPage> getPageStack() {
        Stack<ZenvelixPage> stack = new Stack<>();
        Stack<Activity> activityStack = ZenvelixNavigatorImpl.activityStack;
        Activity[] activities = activityStack.toArray(new Activity[0]);
        for (Activity activity : activities) {
            if (activity instanceof ZenvelixPageGroup) {
                Stack<ZenvelixPage> pageStack = ((ZenvelixPageGroup) activity).getPageStack();
                if (pageStack.isEmpty()) {
                    stack.push((ZenvelixPage) activity);
                } else {
                    stack.addAll(pageStack);
                }
            } else if (activity instanceof ZenvelixPage) {
                stack.push((ZenvelixPage) activity);
            }
        }
        return stack;
    }

    @Override
    public long getLastNavTime() {
        return mLastNavTime;
    }

    @Override
    public boolean findPage(String url) {
        boolean find = false;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = virtualNav(RouterUtils.assemblePageUrl(url));
            String targetActivityClassName = null;
            // For container URLs the real page URL sits in the intent's url extra, so that extra
            // is what gets matched.
            boolean isContainerUrl = RouterUtils.isContainerUrl(intent.getDataString());
            if (isContainerUrl) {
                url = intent.getStringExtra("url");
                // A container URL that carries no page URL matches no open page.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                // For CDN Flutter URLs this mirrors popToBack. Other container URLs are normalized
                // with assemblePageUrl, as in popToBack.
                if (StringUtils.multiEquals(uri.getHost(), "cdn.zenvelix.com", "icdn.zenvelix.com")) {
                    String flutterPath = uri.getQueryParameter("flutter_path");
                    url = intent.getData().buildUpon().clearQuery().fragment("").path(flutterPath).toString();
                } else {
                    url = RouterUtils.assemblePageUrl(url);
                }
            } else {
                // For other URLs both the assembled URL and the resolved activity class are kept,
                // so plain activities can be matched by class.
                url = RouterUtils.assemblePageUrl(intent.getDataString());
                targetActivityClassName = UrlRouterUtils.resolveActivityClass(url);
            }

            if (enableInnerRouter) {
                // A break leaves only the inner page loop; the activity loop keeps running, but
                // find stays true.
                for (Activity activity : activityStack) {
                    if (activity instanceof ZenvelixPageGroup) {
                        Stack<ZenvelixPage> pageStack = ((ZenvelixPageGroup) activity).getPageStack();
                        for (ZenvelixPage zenvelixPage : pageStack) {
                            if (TextUtils.equals(url, RouterUtils.assemblePageUrl(zenvelixPage.getPageUrl()))) {
                                find = true;
                                break;
                            }
                        }
                    } else if (activity instanceof ZenvelixPage) {
                        if (TextUtils.equals(url, RouterUtils.assemblePageUrl(((ZenvelixPage) activity).getPageUrl()))) {
                            find = true;
                            break;
                        }
                    } else {
                        // Plain activities match by class name only; a null
                        // targetActivityClassName never matches.
                        if (activity.getClass().getName().equals(targetActivityClassName)) {
                            find = true;
                            break;
                        }
                    }
                }
            } else {
                for (Activity activity : activityStack) {
                    // Without the inner router, container URLs or URLs with no resolved class are
                    // matched by stripped URL; otherwise by activity class.
                    if (isContainerUrl || targetActivityClassName == null) {
                        if (TextUtils.equals(url, getPageUrl(activity))) {
                            find = true;
                            break;
                        }
                    } else {
                        if (activity.getClass().getName().equals(targetActivityClassName)) {
                            find = true;
                            break;
                        }
                    }
                }
            }
        }
        logger.d(TAG, String.format("findPage: %b, %s", find, url));
        return find;
    }

    @Override
    public boolean openPage(Context context, String url, Bundle args) {
        return openPage(context, url, args, Anim.city_guide);
    }

    @Override
    public boolean openPage(Context context, String url, Bundle args, Anim anim) {
        return openPage(context, url, args, anim, -1);
    }

    @Override
    public boolean openPageForResult(Context context, String url, Bundle args, int requestCode) {
        return openPageForResult(context, url, args, Anim.city_guide, requestCode);
    }

    @Override
    public boolean openPageForResult(Context context, String url, Bundle args, Anim anim, int requestCode) {
        return openPage(context, url, args, anim, requestCode);
    }

    private boolean openPage(Context context, String url, Bundle args, Anim anim, int requestCode) {
        if (null == context || TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        try {
            Uri uri = Uri.parse(url);
            if (TextUtils.isEmpty(uri.getScheme())) {
                url = "page://" + url;
            }
        } catch (Exception e) {
        }
        // The animation name travels in the extras so afterNavTo can choose the transition; a null
        // anim leaves args untouched.
        if (anim != null) {
            if (args == null) {
                args = new Bundle();
            }
            args.putString("_fli_anim_type", anim.name());
        }
        Nav nav = Nav.from(context);
        // A request code is applied only when context is an Activity; from any other context the
        // page opens without a result.
        if (requestCode >= 0) {
            if (context instanceof Activity) {
                nav.forResult(requestCode);
                if (args == null) {
                    args = new Bundle();
                }
                args.putInt("_fli_request_code", requestCode);
            }
        }
        nav.withExtras(args);
        // Returns whatever Nav.toUri reports, after hook and afterNavTo have run.
        return nav.toUri(url);
    }

    @Override
    public boolean gotoPage(Context context, String url, Bundle data) {
        return gotoPage(context, url, data, Anim.city_guide);
    }

    @Override
    public boolean gotoPage(Context context, String url, Bundle data, Anim anim) {
        // For container URLs the real page URL in data replaces the container URL. With a null
        // data bundle the container URL is kept.
        boolean isContainerUrl = RouterUtils.isContainerUrl(url);
        if (isContainerUrl) {
            String realUrl = data != null ? data.getString("url") : null;
            if (!TextUtils.isEmpty(realUrl)) {
                url = realUrl;
            }
        }
        // When the page is already open it is brought back by popToBack and true is returned.
        // Otherwise a new page is opened and openPage's result is returned.
        if (findPage(url)) {
            logger.d(TAG, "gotoPage: popToBack=" + url);
            popToBack(context, url, data, anim);
            return true;
        } else {
            logger.d(TAG, "gotoPage: openPage=" + url);
            return openPage(context, url, data, anim);
        }
    }

    @Override
    public void popToBack(Context context) {
        popToBack(context, null, null);
    }

    @Override
    public void popToBack(Context context, String url, Bundle data) {
        popToBack(context, url, data, null);
    }

    @Override
    public void popToBack(Context context, String url, Bundle data, Anim anim) {
        if (context == null) {
            return;
        }
        logger.d(TAG, "popToBack: " + url);
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            // A DialogFragment tagged "dialog" is always dismissed first; navigation continues
            // only when a target url is given.
            Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                if (!activity.isFinishing()) {
                    activity.finish();
                    if (anim != null && animMap.containsKey(anim)) {
                        int[] anims = animMap.get(anim);
                        activity.overridePendingTransition(anims[2], anims[3]);
                    }
                }
            }
            return;
        }

        String targetActivityClassName = null;
        // The url is resolved the same way as in findPage, so both methods agree on what counts as
        // the target page.
        Intent intent = virtualNav(RouterUtils.assemblePageUrl(url));
        boolean isContainerUrl = RouterUtils.isContainerUrl(intent.getDataString());
        if (isContainerUrl) { // 容器页面的url字段
            url = intent.getStringExtra("url");
            // The intent host is matched against the Flutter container hosts, with the host as
            // the first argument as in the CDN check below.
            if (StringUtils.multiEquals(intent.getData().getHost(), "flutter_view", "flutter_transparent")) {
                Uri uri = Uri.parse(url);
                if (StringUtils.multiEquals(uri.getHost(), "cdn.zenvelix.com", "icdn.zenvelix.com")) {
                    String flutterPath = uri.getQueryParameter("flutter_path");
                    url = intent.getData().buildUpon().clearQuery().fragment("").path(flutterPath).toString();
                } else {
                    url = RouterUtils.assemblePageUrl(url);
                }
            } else {
                url = RouterUtils.assemblePageUrl(url);
            }
        } else {
            url = intent.getDataString();
            targetActivityClassName = UrlRouterUtils.resolveActivityClass(url);
        }

        // 需要特殊处理返回首页，不使用back，重新启动首页（以启动模式控制）
        if ("com.taobao.trip.home.HomeActivity".equals(targetActivityClassName)) {
            Nav.from(activityStack.peek())
                    .withExtras(data)
                    .toUri("zenvelix://home_main");
            return;
        }

        // Walks from the top of activityStack down and stops at the home activity, so it and
        // everything below it are never finished. Example: [Home, A, G{p1, p2}, B] with target p1
        // finishes B, pops p2 and resets p1 with data. With no match, everything above Home is
        // closed.
        ListIterator<Activity> it = activityStack.listIterator(activityStack.size());
        while (it.hasPrevious()) {
            Activity activity = it.previous();
            if ("com.taobao.trip.home.HomeActivity".equals(activity.getClass().getName())) {
                break;
            }
            if (enableInnerRouter) {
                if (activity instanceof ZenvelixPageGroup) {
                    Stack<ZenvelixPage> tmpStack = new Stack<>();
                    // Iterates over a copy, because pop may change the group's own page stack
                    // while the loop runs.
                    tmpStack.addAll(((ZenvelixPageGroup) activity).getPageStack());
                    ListIterator<ZenvelixPage> it2 = tmpStack.listIterator(tmpStack.size());
                    while (it2.hasPrevious()) {
                        ZenvelixPage zenvelixPage = it2.previous();
                        if (TextUtils.equals(url, RouterUtils.assemblePageUrl(zenvelixPage.getPageUrl()))) {
                            zenvelixPage.onGotoDataReset(data);
                            return;
                        } else {
                            // Each page above the target is popped with the data as a map and with
                            // the requested animation.
                            zenvelixPage.pop(ConvertUtils.convertBundleToMap(data), anim);
                        }
                    }
                } else if (activity instanceof ZenvelixPage) {
                    ZenvelixPage zenvelixPage = ((ZenvelixPage) activity);
                    if (TextUtils.equals(url, RouterUtils.assemblePageUrl(zenvelixPage.getPageUrl()))) {
                        zenvelixPage.onGotoDataReset(data);
                        return;
                    } else {
                        zenvelixPage.pop(ConvertUtils.convertBundleToMap(data), anim);
                    }
                    // 原生的非容器页面特殊处理一下启动模式
                } else if (activity.getClass().getName().equals(targetActivityClassName)) {
                    if (activity instanceof OnGotoDataReset) {
                        ((OnGotoDataReset) activity).onGotoDataReset(data);
                    }
                    return;
                } else {
                    if (!activity.isFinishing()) {
                        activity.finish();
                        if (anim != null && animMap.containsKey(anim)) {
                            int[] anims = animMap.get(anim);
                            activity.overridePendingTransition(anims[2], anims[3]);
                        }
                    }
                }

            } else {
                // Non-inner mode uses the same matching rule as findPage; every non-matching
                // activity is finished on the way down.
                if (isContainerUrl || targetActivityClassName == null) {
                    if (TextUtils.equals(url, getPageUrl(activity))) {
                        if (activity instanceof OnGotoDataReset) {
                            ((OnGotoDataReset) activity).onGotoDataReset(data);
                        }
                        return;
                    }
                } else {
                    if (activity.getClass().getName().equals(targetActivityClassName)) {
                        if (activity instanceof OnGotoDataReset) {
                            ((OnGotoDataReset) activity).onGotoDataReset(data);
                        }
                        return;
                    }
                }
                if (!activity.isFinishing()) {
                    activity.finish();
                    if (anim != null && animMap.containsKey(anim)) {
                        int[] anims = animMap.get(anim);
                        activity.overridePendingTransition(anims[2], anims[3]);
                    }
                }
            }
        }
    }

    @Override
    public boolean hook(Context context, Intent intent) {
        long start = System.currentTimeMillis();
        mLastNavTime = System.currentTimeMillis();
        intent.putExtra("_fli_nav_time", mLastNavTime);
        // A new chain is built for each call from all filters in sorted order, so a chain is never
        // reused across navigations.
        RouterChain chain = new RouterChain();
        for (int i = 0; i < intentFilterList.size(); i++) {
            chain.addFilter(intentFilterList.get(i));
        }
        // The start URL is captured before filtering, because filters may rewrite the intent data.
        String startUrl = intent.getDataString();
        boolean result = chain.doFilter(context, intent);
        android.util.Log.d(TAG, "nav hook useTime: " + (System.currentTimeMillis() - start));
        // Only an accepted navigation is reported as a user-scene start. The target is the url
        // extra when a container set one, and the returned sign goes into the extras, where
        // getPageSign later reads it.
        if (result) {
            String targetUrl = intent.getDataString();
            if (intent.hasExtra("url")) {
                targetUrl = intent.getStringExtra("url");
            }
            String pageSign = TripUserScenesManager.instance().triggerNavStart(startUrl, targetUrl, intent.getStringExtra("spm"));
            if (!TextUtils.isEmpty(pageSign)) {
                intent.putExtra("_fli_page_sign", pageSign);
            }
        }
        return result;
    }

    @Override
    public boolean afterNavTo(Nav nav, Intent intent) {
        try {
            Object navContext = nav.getContext();
            if (navContext instanceof Activity) {
                // 获取转场动画的类型
                String animType = null;
                // For container URLs, an _fli_anim_type query parameter on the inner page URL wins
                // over the extra and is copied into the extras.
                if (RouterUtils.isContainerUrl(intent.getDataString())) {
                    animType = Uri.parse(intent.getStringExtra("url")).getQueryParameter("_fli_anim_type");
                    if (!TextUtils.isEmpty(animType)) {
                        intent.putExtra("_fli_anim_type", animType);
                    }
                }
                if (TextUtils.isEmpty(animType)) {
                    animType = intent.getStringExtra("_fli_anim_type");
                }
                if (!TextUtils.isEmpty(animType)) {
                    try {
                        // A known name with resources uses the enter and exit animations at
                        // indexes 0 and 1. An unknown name is removed from the extras and the
                        // transition is turned off.
                        Anim anim = Anim.valueOf(animType);
                        if (animMap.containsKey(anim)) {
                            int[] anims = animMap.get(anim);
                            Nav.setTransition(anims[0], anims[1]);

                        } else {
                            nav.disableTransition();
                        }
                    } catch (IllegalArgumentException e) {
                        intent.removeExtra("_fli_anim_type");
                        nav.disableTransition();
                    }
                } else {
                    nav.disableTransition();
                }
            }
        } catch (Exception e) {
            logger.e("afterNavTo", e.getMessage(), e);
            nav.disableTransition();
        }
        return true;
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int flag) {
        return packageManager.queryIntentActivities(intent, flag);
    }

    @Override
    public ResolveInfo resolveActivity(PackageManager packageManager, Intent intent, int flag) {
        try {
            // Webview hosts resolve only to this app's activities under mivevan.android. No match
            // returns null instead of the platform's default choice.
            if (StringUtils.multiEquals(intent.getData().getHost(), "act_webview", "transparent_webview")) {
                List<ResolveInfo> list = queryIntentActivities(packageManager, intent, flag);
                if (list != null) {
                    String packageName = StaticContext.context().getPackageName();
                    for (ResolveInfo info : list) {
                        if (TextUtils.equals(info.activityInfo.packageName, packageName) && info.activityInfo.name.startsWith("mivevan.android")) {
                            return info;
                        }
                    }
                }
                return null;
            }
            return packageManager.resolveActivity(intent, flag);
        } catch (Exception e) {
            logger.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    @Override
    public ResolveInfo resolveActivity(PackageManager packageManager, Intent intent, int flag, boolean use86Way) {
        return resolveActivity(packageManager, intent, flag);
    }

    @Override
    public Intent virtualNav(String url) {
        return virtualNav(url, null);
    }

    @Override
    public Intent virtualNav(String url, Bundle bundle) {
        return virtualNav(StaticContext.context(), url, bundle);
    }

    @Override
    public Intent virtualNav(Context context, String url, Bundle bundle) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setPackage(StaticContext.context().getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        RouterChain chain = new RouterChain();
        for (int i = 0; i < intentFilterList.size(); i++) {
            RouterIntentFilter filter = intentFilterList.get(i);
            RouterConfig routerConfig = filter.getClass().getAnnotation(RouterConfig.class);
            if (routerConfig.virtual()) {
                chain.addFilter(filter);
            }
        }
        chain.doFilter(context, intent);
        return intent;
    }

    @Override
    public Intent innerPageNav(Context context, String url, Bundle bundle) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setPackage(StaticContext.context().getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        RouterChain chain = new RouterChain();
        for (int i = 0; i < intentFilterList.size(); i++) {
            RouterIntentFilter filter = intentFilterList.get(i);
            RouterConfig routerConfig = filter.getClass().getAnnotation(RouterConfig.class);
            if (!routerConfig.virtual()) {
                chain.addFilter(filter);
            }
        }
        chain.doFilter(context, intent);
        return intent;
    }

    @Override
    public void registerZenvelixPageLifecycleCallbacks(ZenvelixPageLifecycleCallbacks callbacks) {
        synchronized (mZenvelixPageLifecycleCallbacks) {
            mZenvelixPageLifecycleCallbacks.add(callbacks);
        }
    }

    @Override
    public void unregisterZenvelixPageLifecycleCallbacks(ZenvelixPageLifecycleCallbacks callbacks) {
        synchronized (mZenvelixPageLifecycleCallbacks) {
            mZenvelixPageLifecycleCallbacks.remove(callbacks);
        }
    }

    void dispatchPageObjectLifecycleEvent(String tip, Activity activity) {
        // A page group forwards the event only for its top page, and an empty group only when its
        // class name contains Flutter. A plain page forwards itself; other activities send
        // nothing.
        if (activity instanceof ZenvelixPageGroup) {
            Stack<ZenvelixPage> pageStack = ((ZenvelixPageGroup) activity).getPageStack();
            if (pageStack != null && !pageStack.isEmpty()) {
                ZenvelixPage page = pageStack.peek();
                dispatchPageObjectLifecycleEvent(tip, page);
            } else if (activity.getClass().getSimpleName().contains("Flutter")) {
                dispatchPageObjectLifecycleEvent(tip, (ZenvelixPage) activity);
            }
        } else if (activity instanceof ZenvelixPage) {
            dispatchPageObjectLifecycleEvent(tip, (ZenvelixPage) activity);
        }
    }

    void dispatchPageObjectLifecycleEvent(String tip, ZenvelixPage zenvelixPage) {
        UniApi.getLogger().d("Nav.ZenvelixPageLifecycle", String.format("%s  $  %s  $ %s",
                tip, RouterUtils.assemblePageUrl(zenvelixPage.getPageUrl()), zenvelixPage.getPageSpmCnt()));
        // Each event goes to a snapshot of the callbacks in registration order, and the user-scene
        // callback from the constructor comes first. A tip other than the four known ones reaches
        // no callback.
        Object[] callbacks = mZenvelixPageLifecycleCallbacks.toArray();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                switch (tip) {
                    case "created":
                        ((ZenvelixPageLifecycleCallbacks) callbacks[i]).onZenvelixPageCreated(zenvelixPage);
                        break;
                    case "resumed":
                        ((ZenvelixPageLifecycleCallbacks) callbacks[i]).onZenvelixPageResumed(zenvelixPage);
                        break;
                    case "paused":
                        ((ZenvelixPageLifecycleCallbacks) callbacks[i]).onZenvelixPagePaused(zenvelixPage);
                        break;
                    case "destroyed":
                        ((ZenvelixPageLifecycleCallbacks) callbacks[i]).onZenvelixPageDestroyed(zenvelixPage);
                        break;
                }
            }
        }
        // Each event also schedules a stack dump, which printStack debounces.
        printStack();
    }

    /**
     * Each entry holds four animation resources. Indexes 0 and 1 are the enter and exit pair used
     * by afterNavTo when a page opens; indexes 2 and 3 are used with overridePendingTransition
     * when popToBack finishes an activity.
     */
    protected static Map<Anim, int[]> animMap = new HashMap<Anim, int[]>() {
        {
            put(Anim.none, new int[]{R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim});
            put(Anim.city_guide, new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right});
            put(Anim.present, new int[]{R.anim.push_in_down, R.anim.no_anim, R.anim.no_anim, R.anim.push_out_down});
            put(Anim.present_inverse, new int[]{R.anim.push_in_up, R.anim.no_anim, R.anim.no_anim, R.anim.push_out_up});
            put(Anim.push, new int[]{R.anim.push_in_down, R.anim.push_out_up, R.anim.push_in_up, R.anim.push_out_down});
            put(Anim.push_inverse, new int[]{R.anim.push_in_up, R.anim.push_out_down, R.anim.push_in_down, R.anim.push_out_up});
            put(Anim.slide, new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right});
            put(Anim.slide_inverse, new int[]{R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left});
            put(Anim.fade, new int[]{R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out});
        }
    };
}
