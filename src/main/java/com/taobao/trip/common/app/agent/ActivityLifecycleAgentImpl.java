/*
 * Acts as an application-wide activity lifecycle callback that forwards every lifecycle event to
 * PIPageEventHandler. On resume it tracks page enter, shows feedback, shows the drawer layer and
 * sets the logger module; on pause it tracks page leave and removes the feedback and drawer layer
 * for the same class name. Activities whose class name is in the static filter set skip all resume
 * and pause work, including that forwarding. In debuggable builds, create and destroy also log the
 * running activity stack on the main thread 100 ms later.
 */
package com.taobao.trip.common.app.agent;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.trip.common.app.floating.DrawerLayerDisplay;
import com.taobao.trip.common.app.floating.FeedBackDisplay;
import com.taobao.trip.common.app.floating.FloatingLayerDisplay;
import com.taobao.trip.common.app.interact.PIPageEventHandler;
import com.taobao.trip.common.app.track.ActivityPageTracker;
import com.taobao.trip.common.app.track.PageTracker;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.util.HashSet;

/**
 * Activity life cycle common code
 */
class ActivityLifecycleAgentImpl implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifecycleAgent";

    private int count = 0;
    private boolean isClosePopOnPaused = false;

    /**
     * Tracker and drawer display belong to this instance; get() makes a new instance each call, so
     * every registered agent has its own.
     */
    private PageTracker mPageTracker;
    private FloatingLayerDisplay mDrawerLayerDisplay;

    //启动页某些情况会透传多次Launch Activity，这些Activity不响应任何逻辑
    private static HashSet<String> mFirstActivityFilterClasses = new HashSet<>();
    static {
        // Matched against getClass().getName(), so only these exact classes are filtered and their
        // subclasses are not.
        mFirstActivityFilterClasses.add("com.alipay.mobile.quinox.LauncherActivity");
        mFirstActivityFilterClasses.add("com.taobao.trip.splash.VideoSplashActivity");
        mFirstActivityFilterClasses.add("com.taobao.trip.splash.scheme.SchemeActivity");
        mFirstActivityFilterClasses.add("com.taobao.trip.splash.scheme.YunOsSchemeActivity");
        mFirstActivityFilterClasses.add("com.alibaba.tcms.service.MonitorActivity");
    }

    /**
     * Bound to the main looper, so the delayed stack dump always runs on the UI thread whatever
     * thread posts it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public ActivityLifecycleAgentImpl() {
        mPageTracker = new ActivityPageTracker();
        mDrawerLayerDisplay = new DrawerLayerDisplay();

        UniApi.getLogger().d(TAG, "ActivityLifecycleAgent create instance.");
    }

    /**
     * Returns a fresh instance, not a shared one; ActivityLifecycleRegisterManager keeps the
     * registration to a single instance.
     */
    public static ActivityLifecycleAgentImpl get() {
        return new ActivityLifecycleAgentImpl();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        UniApi.getLogger().w(TAG, "ActivityLifecycleAgent onActivityCreated()" + activity);
        PIPageEventHandler.getInstance().onActivityCreated(activity, savedInstanceState);
        printStack();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PIPageEventHandler.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String className = activity.getClass().getName();
        // A filtered activity returns here before PIPageEventHandler.onActivityResumed, unlike
        // started and stopped, which always forward.
        if(mFirstActivityFilterClasses.contains(className)){
            UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityResumed()" + activity + " skip");
            return;
        }

        UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityResumed()" + activity + " begin");

        //页面打点
        mPageTracker.trackPageEnter(activity);

        //首页反馈
        FeedBackDisplay.showFeedback(activity);

        //多端框架
        mDrawerLayerDisplay.display(activity, className);

        // Runs after the displays and before PIPageEventHandler, so log lines from later resume
        // work carry this activity's module name.
        updateTLogDefaultModuleName(activity);

        UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityResumed()" + activity + " end");

        PIPageEventHandler.getInstance().onActivityResumed(activity);
    }

    private void updateTLogDefaultModuleName(Activity activity){
        if(activity == null){
            return;
        }

        // Example: package com.taobao.trip.flight.ui splits into com, taobao, trip, flight, ui,
        // and index 3 gives the module name flight.
        String pkgName = activity.getClass().getPackage().getName();
        if(TextUtils.isEmpty(pkgName)){
            return;
        }

        String[] splitedPkgName = pkgName.split("\\.");
        // Needs at least four segments; a class directly in com.taobao.trip leaves the logger
        // module unchanged.
        if(splitedPkgName.length > 3) {
            String moduleName = splitedPkgName[3];
            UniApi.getLogger().setModule(moduleName);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause mirrors resume in the same order, with the same class-name filter, so each enter
        // tracked above is matched by a leave.
        String className = activity.getClass().getName();
        if(mFirstActivityFilterClasses.contains(className)){
            UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityPaused()" + activity + "skip");
            return;
        }

        UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityPaused()" + activity + "begin");

        //页面打点
        mPageTracker.trackPageLeave(activity);

        //首页反馈
        FeedBackDisplay.removeFeedback();

        //多端框架
        mDrawerLayerDisplay.remove(activity, className);

        UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivityPaused()" + activity + "end");

        PIPageEventHandler.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        PIPageEventHandler.getInstance().onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        UniApi.getLogger().d(TAG, "ActivityLifecycleAgent onActivitySaveInstanceState()" + activity);
        PIPageEventHandler.getInstance().onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        UniApi.getLogger().w(TAG, "ActivityLifecycleAgent onActivityDestroyed()" + activity);
        PIPageEventHandler.getInstance().onActivityDestroyed(activity);
        printStack();
    }

    private static void printStack() {
        if (EnvironUtils.debuggable()) {
            // Posting with a delay lets the current lifecycle callback return before the stack is
            // read.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StringBuilder stackInfo = new StringBuilder();
                    stackInfo.append("--------------------------------\n");
                    // Each line holds the activity's toString, the separator and, when a url
                    // source exists, the cleaned url; otherwise nothing follows the separator.
                    for (Activity activity : RunningPageStack.getActivityStack()) {
                        stackInfo.append(activity.toString());
                        stackInfo.append(" ### ");
                        // The mivevan TrackUrlParams is checked before the local interface of the
                        // same name; otherwise the intent data url is used when present.
                        if (activity instanceof TrackUrlParams) {
                            stackInfo.append(checkPageUrl(((TrackUrlParams)activity).getPageUrl()));
                        } else if (activity instanceof com.taobao.trip.common.app.track.TrackUrlParams) {
                            stackInfo.append(checkPageUrl(((com.taobao.trip.common.app.track.TrackUrlParams)activity).getCurrentUrl()));
                        } else if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                            stackInfo.append(checkPageUrl(activity.getIntent().getDataString()));
                        }
                        stackInfo.append("\n");
                    }
                    stackInfo.append("--------------------------------\n");
                    UniApi.getLogger().d("RunningPageStack", stackInfo.toString());
                }
            }, 100L);
        }
    }

    private static String checkPageUrl(String url) {
        String checkedUrl = url;
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder uriBuilder = uri.buildUpon().clearQuery();
            if ("page".equals(uri.getScheme())) {
                uriBuilder.scheme("zenvelix");
            }
            checkedUrl = uriBuilder.toString();
        } catch (Exception e) {}
        return checkedUrl;
    }

}
