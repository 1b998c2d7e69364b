/*
 * Prefetches an activity's layout off the main thread before the activity opens, and only when a
 * config-center switch is on. intercept first resolves the intent to an activity in this app's own
 * package with getIntentClassName. It then reads the LayoutFile annotation on that class and turns
 * the layout name into a resource id. It starts an AsyncLayoutInflatePlus inflate, and the
 * finished view goes into AsyncViewPool keyed by that layout name. The layoutXml field is reused
 * by every call on the same instance.
 */
package mivevan.android.launcher.inittask.task.prefetch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.thunderbird.api.ITBInterceptor;
import com.zenvelix.thunderbird.asynclayout.AsyncLayoutInflatePlus;
import com.zenvelix.thunderbird.asynclayout.AsyncViewPool;
import com.zenvelix.thunderbird.asynclayout.LayoutFile;

import mivevan.android.uniapi.UniApi;

import java.util.Iterator;
import java.util.List;

public class AsyncLayoutInterceptor implements ITBInterceptor {
    /**
     * Key inside the config group that turns layout prefetch on; read by getPreInflateSwitch.
     */
    public final static String pre_async_inflate_switch = "pre_async_inflate_switch";
    /**
     * Config-center group that holds the prefetch switch.
     */
    public final static String wctrl_alitrip_android_global_prefetch = "wctrl_alitrip_android_global_prefetch";
    /**
     * Layout name found for the call in progress. The inflate callback uses its own copy, made at
     * the start of that inflate.
     */
    private String layoutXml = null;

    public AsyncLayoutInterceptor() {
    }

    @Override
    public void intercept(Context context, Intent intent) {
        // 开关关闭 直接返回
        if (!getPreInflateSwitch()) {
            return;
        }
        // Without intent data there is nothing to resolve, so no work is done.
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            // "page" links are resolved as "zenvelix" links. The intent is cloned so the caller's
            // intent keeps its original data.
            if (data.getScheme() != null && data.getScheme().equals("page")) {
                data = data.buildUpon().scheme("zenvelix").build();
                intent = (Intent) intent.clone();
                intent.setData(data);
            }
            String targetClass = getIntentClassName(context.getApplicationContext(), intent,
                    PackageManager.GET_META_DATA);
            if (!TextUtils.isEmpty(targetClass)) {
                // Reset per call, because the field is shared across calls.
                layoutXml = null;
                try {
                    // The resolved activity class is loaded so its annotation can be read. A class
                    // that is not found leaves layoutXml null, and nothing is inflated.
                    Class target = Class.forName(targetClass);
                    LayoutFile layoutFile = (LayoutFile) target.getAnnotation(LayoutFile.class);
                    if (layoutFile != null) {
                        layoutXml = layoutFile.xml();
                    }
                } catch (ClassNotFoundException e) {
                }
                if (layoutXml != null) {
                    // getIdentifier returns 0 when no layout resource has that name. For example,
                    // the name "activity_main" gives the id of R.layout.activity_main.
                    int layout_id = context.getResources()
                            .getIdentifier(layoutXml, "layout", context.getPackageName());
                    if (layout_id != 0) {
                        final String inflateXml = layoutXml;
                        // The parent is null, so the view is inflated without layout params from
                        // any container.
                        new AsyncLayoutInflatePlus(context).inflate(layout_id,
                                null, new AsyncLayoutInflatePlus.OnInflateFinishedListener() {
                                    @Override
                                    public void onInflateFinished(View view, int resid, ViewGroup parent) {
                                        if (view != null) {
                                            // Keyed by the layout name captured when this inflate
                                            // was started.
                                            AsyncViewPool.putView(inflateXml, view);
                                        }
                                    }
                                });
                    }

                }
            }
        }
    }

    private boolean getPreInflateSwitch() {

        // Arguments are group, key and default. A missing entry reads as false, which leaves
        // prefetch off.
        return UniApi.getConfigCenter().getBoolean(
                wctrl_alitrip_android_global_prefetch, pre_async_inflate_switch, false);
    }

    private String getIntentClassName(Context context, Intent intent, int flags) {
        ResolveInfo info = null;

        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the same ones an
        // implicit startActivity would pick.
        List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent,
                flags | PackageManager.MATCH_DEFAULT_ONLY);
        if (resolves != null && resolves.size() != 0) {
            Iterator it = resolves.iterator();

            // 只取本应用包名下的Activity
            while (it.hasNext()) {
                ResolveInfo candidate = (ResolveInfo) it.next();
                // The first match from this app's package wins; activities from other packages are
                // skipped.
                if (TextUtils.equals(candidate.activityInfo.packageName, context.getPackageName())) {
                    info = candidate;
                    break;
                }
            }

        }

        // Returns the fully qualified activity class name, or null when nothing in this package
        // matches.
        return info != null && info.activityInfo != null ? info.activityInfo.name : null;
    }

}
