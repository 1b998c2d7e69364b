// Stand-in for the Taobao page router library (com.taobao.android.nav). It opens a URL the way
// Android does: the registered prior hookers (highest priority first) and hookers may rewrite or
// take over the intent in order, the resolver (or the PackageManager) finds the Activity through
// the manifest's intent filters, the after-processors run, then the Activity is started.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Nav {

    /** Sees or rewrites a navigation intent; false means it took the navigation over. */
    public interface NavHooker {
        boolean hook(Context context, Intent intent);
    }

    /** Runs after the target is resolved and before it starts; false stops the navigation. */
    public interface NavAfterProcessor {
        boolean afterNavTo(Nav nav, Intent intent);
    }

    /** Finds the Activity for an intent. */
    public interface NavResolver {
        List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int flag);

        ResolveInfo resolveActivity(PackageManager packageManager, Intent intent, int flag);

        ResolveInfo resolveActivity(PackageManager packageManager, Intent intent, int flag, boolean use86Way);
    }

    /** Told how long a navigation took and of each navigation that failed. */
    public interface NavigationTimeMonitor {
        void onTimeConsuming(Context context, String url, int taskNumber, long startTime, long endTime, long consumingTime);

        void onNavException(Context context, String url, Exception e, boolean subNavExcept);
    }

    private static final class Prior {
        final NavHooker hooker;
        final int priority;

        Prior(NavHooker hooker, int priority) {
            this.hooker = hooker;
            this.priority = priority;
        }
    }

    private static final List<Prior> sPriorHookers = new CopyOnWriteArrayList<>();
    private static final List<NavHooker> sHookers = new CopyOnWriteArrayList<>();
    private static final List<NavAfterProcessor> sAfterProcessors = new CopyOnWriteArrayList<>();
    private static final List<NavigationTimeMonitor> sMonitors = new CopyOnWriteArrayList<>();
    private static volatile NavResolver sResolver;
    private static int sEnterAnim = -1;
    private static int sExitAnim = -1;

    private final Context context;
    private Bundle extras;
    private int requestCode = -1;
    private boolean skipHooker;
    private boolean skipPriorHooker;
    private boolean skipPreprocess;
    private boolean disableTransition;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /** Prior hookers run before plain hookers, the highest priority first. */
    public static synchronized void registerPriorHooker(NavHooker hooker, int priority) {
        int i = 0;
        while (i < sPriorHookers.size() && sPriorHookers.get(i).priority >= priority) {
            i++;
        }
        sPriorHookers.add(i, new Prior(hooker, priority));
    }

    public static void registerHooker(NavHooker hooker) {
        sHookers.add(hooker);
    }

    public static void registerAfterProcessor(NavAfterProcessor processor) {
        sAfterProcessors.add(processor);
    }

    public static void registerNavMonitor(NavigationTimeMonitor monitor) {
        sMonitors.add(monitor);
    }

    public static void setNavResolver(NavResolver resolver) {
        sResolver = resolver;
    }

    /** The enter and exit animations of the Activity that the current navigation starts. */
    public static synchronized void setTransition(int enterAnim, int exitAnim) {
        sEnterAnim = enterAnim;
        sExitAnim = exitAnim;
    }

    public Context getContext() {
        return context;
    }

    public Nav withExtras(Bundle extras) {
        if (extras != null) {
            if (this.extras == null) {
                this.extras = new Bundle();
            }
            this.extras.putAll(extras);
        }
        return this;
    }

    public Nav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Nav skipHooker() {
        skipHooker = true;
        return this;
    }

    public Nav skipPriorHooker() {
        skipPriorHooker = true;
        return this;
    }

    /** No preprocessor is registered with this stand-in, so there is nothing else to skip. */
    public Nav skipPreprocess() {
        skipPreprocess = true;
        return this;
    }

    public Nav disableTransition() {
        disableTransition = true;
        return this;
    }

    public boolean toUri(NavUri navUri) {
        return toUri(navUri == null ? null : navUri.build());
    }

    public boolean toUri(String url) {
        return toUri(TextUtils.isEmpty(url) ? null : Uri.parse(url.trim()));
    }

    public boolean toUri(Uri uri) {
        String url = uri == null ? null : uri.toString();
        if (context == null || uri == null || TextUtils.isEmpty(uri.getScheme())) {
            notifyException(url, new IllegalArgumentException("Nav Url is not valid"));
            return false;
        }
        long start = System.currentTimeMillis();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        int tasks = 0;
        try {
            List<NavHooker> hookers = new ArrayList<>();
            if (!skipPriorHooker) {
                for (Prior prior : sPriorHookers) {
                    hookers.add(prior.hooker);
                }
            }
            if (!skipHooker) {
                hookers.addAll(sHookers);
            }
            for (NavHooker hooker : hookers) {
                tasks++;
                if (!hooker.hook(context, intent)) {
                    // The hooker redirected, parked or blocked the navigation itself.
                    return true;
                }
            }
            PackageManager pm = context.getPackageManager();
            NavResolver resolver = sResolver;
            ResolveInfo info = resolver != null
                    ? resolver.resolveActivity(pm, intent, PackageManager.MATCH_DEFAULT_ONLY)
                    : pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || info.activityInfo == null) {
                notifyException(url, new IllegalStateException("no activity for " + intent.getDataString()));
                return false;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            for (NavAfterProcessor processor : sAfterProcessors) {
                tasks++;
                if (!processor.afterNavTo(this, intent)) {
                    return false;
                }
            }
            int enterAnim;
            int exitAnim;
            synchronized (Nav.class) {
                enterAnim = sEnterAnim;
                exitAnim = sExitAnim;
                sEnterAnim = -1;
                sExitAnim = -1;
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (requestCode >= 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                if (disableTransition) {
                    activity.overridePendingTransition(0, 0);
                } else if (enterAnim != -1 || exitAnim != -1) {
                    activity.overridePendingTransition(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            notifyException(url, e);
            return false;
        }
        long end = System.currentTimeMillis();
        for (NavigationTimeMonitor monitor : sMonitors) {
            monitor.onTimeConsuming(context, url, tasks, start, end, end - start);
        }
        return true;
    }

    private void notifyException(String url, Exception e) {
        for (NavigationTimeMonitor monitor : sMonitors) {
            monitor.onNavException(context, url, e, false);
        }
    }
}
