/*
 * Hands out one DebugHelperImpl per page object and attaches a small floating DebugView to that
 * page's container, but only while debugging is allowed and the view is switched on. Helpers live
 * in mDebugMap, keyed by the web view or fragment. Clicking the view opens an inspector page
 * carrying the page's hash code, which getDebugHelper(int) matches back to a helper. Error counts
 * flow from the helper's observer onto the main thread and into updateErrorText.
 */
package mivevan.android.h5inspector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.taobao.trip.flutter.TripFlutterFragment;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.h5inspector.ui.DebugView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ZenvelixInspectorManagerImpl extends ZenvelixInspectorManager {

    private static final String TAG = "ZenvelixInspectorManager";

    /**
     * Package-private so DebugHelperImpl can remove its own entries after destory; keys are
     * matched with equals and hashCode, as in any HashMap.
     */
    Map<Object, DebugHelper> mDebugMap = new HashMap<>();

    /**
     * Static, so the preference or broadcast value is shared by every instance; it starts from the
     * saved preference, which defaults to true.
     */
    private static boolean isShowDebugView = true;

    private boolean isDebugable = false;

    public ZenvelixInspectorManagerImpl() {
        isDebugable = isDebugable();

        isShowDebugView = FSharedPreferences.getDefaultSharedPreferences().getBoolean("show_h5_debug_view", true);

        if (isDebugable) {
            IntentFilter filter;
            filter = new IntentFilter("com.taobao.trip.set_h5_debug_view");
            // Registered only in debuggable runs. A broadcast without the extra switches the view
            // off, and the change affects later getDebugHelper calls, not views already added.
            StaticContext.application().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        isShowDebugView = intent.getBooleanExtra("show_h5_debug_view", false);
                        UniApi.getLogger().d(TAG, "BroadcastReceiver: set_h5_debug_view = " + isShowDebugView);
                    }
                }
            }, filter);
        }

    }

    @Override
    public DebugHelper getDebugHelper(WebView webView) {
        return getDebugHelper(webView, DebugView.ViewType.H5);
    }

    @Override
    public DebugHelper getDebugHelper(Fragment fragment) {
        // Only the Flutter fragment type gets a helper; any other fragment returns null.
        if (fragment instanceof TripFlutterFragment) {
            return getDebugHelper(fragment, DebugView.ViewType.FLUTTER);
        }

        return null;
    }

    private DebugHelper getDebugHelper(final Object pageObject, final DebugView.ViewType viewType) {
        // If either flag is off, null is returned and no helper is created or stored.
        if (isDebugable && isShowDebugView) {
            DebugHelper dh;
            if (!mDebugMap.containsKey(pageObject)) {
                dh = new DebugHelperImpl();
                mDebugMap.put(pageObject, dh);
            } else {
                dh = mDebugMap.get(pageObject);
            }

            // 添加悬浮窗
            FrameLayout fl = null;
            // A web view serves as the container itself; a fragment serves only when its root view
            // is a FrameLayout, so a fragment with no view yet, or with another root, gets a
            // helper but no floating view.
            if (pageObject instanceof WebView) {
                fl = (FrameLayout) pageObject;
            } else if (pageObject instanceof Fragment) {
                View v = ((Fragment)pageObject).getView();
                if (v instanceof FrameLayout) {
                    fl = (FrameLayout) v;
                }
            }

            if (fl != null) {
                boolean isAdd = false;
                // Scanning the children keeps the floating view to one per container, however
                // often the lookup repeats.
                for (int i = 0; i < fl.getChildCount(); i++) {
                    if (fl.getChildAt(i) instanceof DebugView) {
                        isAdd = true;
                        break;
                    }
                }

                if (!isAdd && fl.getContext() != null) {
                    final Context context = fl.getContext();
                    final DebugView debugView = new DebugView(context, viewType);
                    // The view is a 30dp square placed 10dp from the left and 90dp from the top.
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(UiUtils.dip2px(30), UiUtils.dip2px(30));
                    lp.leftMargin = UiUtils.dip2px(10);
                    lp.topMargin = UiUtils.dip2px(90);
                    fl.addView(debugView, lp);
                    debugView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            // The hash code passed here is the value getDebugHelper(int) compares
                            // against.
                            bundle.putInt("hashCode", pageObject.hashCode());
                            bundle.putString("debugview_type", viewType.toString());
                            UniApi.getNavigator().openPage(context, "webview_inspector", bundle);

                        }
                    });

                    dh.registerErrorListener(new Observer() {
                        @Override
                        public void update(Observable o, final Object arg) {
                            // Posting to the main looper keeps the view update on the UI thread,
                            // whatever thread reported the error.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                @Override
                                public void run() {
                                    if (debugView != null) {
                                        debugView.updateErrorText(arg.toString());
                                    }
                                }
                            });
                        }
                    });

                }
            }
            return dh;
        }
        return null;
    }

    @Override
    public DebugHelper getDebugHelper(int pageHashCode) {
        // A linear scan over the keys: the first key with a matching hashCode wins, so pages with
        // equal hash codes resolve to whichever the iteration reaches first, and an unknown code
        // returns null.
        Iterator<Object> it = mDebugMap.keySet().iterator();
        while (it.hasNext()) {
            Object pageObject = it.next();
            if (pageHashCode == pageObject.hashCode()) {
                return mDebugMap.get(pageObject);
            }
        }
        return null;
    }

}
