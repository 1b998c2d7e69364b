/*
 * Tracks live activities and foreground state through lifecycle callbacks that init registers:
 * creation pushes an activity onto a static stack, destruction removes it, and a counter of
 * started minus stopped activities tells whether any page is visible. getTopActivity and
 * getPageStack read that stack, and all of it stays empty until StaticContext.attachApplication
 * has called init.
 */
package mivevan.android.context;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import mivevan.android.common.utils.StringUtils;

import java.util.Stack;

/**
 * 记录运行中的 Activity 栈及前后台状态
 */
public class RunningPageStack {
    /**
     * Bottom is the oldest activity still alive; the top is the most recently created one.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means none is
     * visible.
     */
    private static int count = 0;

    public static void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * Stack.remove drops the first matching entry wherever it sits, so a page destroyed out of
     * order is still removed, and an untracked activity changes nothing.
     */
    public static void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Returns the live stack itself; anything a caller pushes or removes changes what the tracker
     * holds.
     */
    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static Activity getTopActivity() {
        Stack<Activity> activityStack = RunningPageStack.activityStack;
        // Null when no activity is tracked.
        return !activityStack.isEmpty() ? activityStack.peek() : null;
    }


    static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                RunningPageStack.pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When page A opens page B, B starts before A stops, so count goes 1, 2, 1 and
                // never reaches zero during the switch.
                ++RunningPageStack.count;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                --RunningPageStack.count;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                RunningPageStack.popActivity(activity);
            }
        });
    }

    public static boolean isForeground() {
        return count > 0;
    }

    /**
     * Builds one string per tracked page, bottom first: the query-less URL for web and webview
     * pages, the authority for other "zenvelix" links, and the class name when there is no data URI.
     */
    public static Stack<String> getPageStack() {
        Stack<Activity> activityStack = getActivityStack();
        Stack<String> pageStack = new Stack<>();
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                Uri pageUri = activity.getIntent().getData();
                if (pageUri != null) {
                    // Only "zenvelix" links and http or https links produce an entry; a data URI
                    // with any other scheme pushes nothing, so the result can be shorter than the
                    // activity stack.
                    if ("zenvelix".equals(pageUri.getScheme())) {
                        // For the three view authorities the real page is in the "url" extra,
                        // which is reported without its query string.
                        if (StringUtils.multiEquals(pageUri.getAuthority(), new String[]{"act_webview", "webview", "weex_view"})) {
                            String url = activity.getIntent().getStringExtra("url");
                            pageStack.push(Uri.parse(url).buildUpon().clearQuery().toString());
                        } else {
                            pageStack.push(pageUri.getAuthority());
                        }
                    } else if (StringUtils.multiEquals(pageUri.getScheme(), new String[]{"http", "https"})) {
                        // A web link is pushed with its query removed, keeping scheme, host and
                        // path.
                        pageStack.push(pageUri.buildUpon().clearQuery().toString());
                    }
                } else {
                    // An activity opened without a data URI is named by its fully qualified class
                    // name.
                    pageStack.push(activity.getClass().getName());
                }
            }
        }

        return pageStack;
    }
}
