/*
 * Sends page navigation requests from contexts and fragments to NavHelper through one shared
 * instance. Each gotoPage, openPage, popToBack and openPageForResult overload fills in defaults
 * and narrows down to a single NavHelper call. Along the way, convertAnim translates the fragment
 * animation enum. FusionMessage overloads take the target page from the message actor and the
 * arguments from FusionPageManager. isFragmentTop alone goes through an IPageSwitcher, which comes
 * from the context or else the top activity.
 */
package com.taobao.trip.common.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.taobao.trip.common.app.router.NavHelper;

import mivevan.android.fusion.FusionMessage;

public class PageHelper {
    protected static final String TAG = "PageHelper";

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so every caller
     * gets the same instance.
     */
    private static class PageHelperHolder {
        public static final PageHelper instance = new PageHelper();
    }

    public static PageHelper getInstance() {
        return PageHelperHolder.instance;
    }


    /**
     * @param context 如果context本身是IPageSwitcher，则直接使用它；
     *                否则用最顶层的Activity作为IPageSwitcher
     */
    public IPageSwitcher getPageSwitcher(Context context) {
        // Locks on the shared instance, so concurrent lookups run one at a time.
        synchronized (this) {
            IPageSwitcher pageSwitcher = null;
            if (context instanceof IPageSwitcher) {
                pageSwitcher = (IPageSwitcher) context;
            }
            if (pageSwitcher == null) {
                // The fallback top activity can still be null, which is why isFragmentTop checks
                // the result.
                pageSwitcher = TripBaseActivity.getTopActivity();
            }
            return pageSwitcher;
        }
    }


    public Fragment gotoPage(Context context, String page, Bundle bundle, TripBaseFragment.Anim anim) {
        NavHelper.gotoPage(context, page, bundle, convertAnim(anim));
        // Navigation happens inside NavHelper, and callers always receive null instead of a
        // fragment.
        return null;
    }

    public Fragment gotoPage(Context context, String page, String baseurl, Bundle bundle, TripBaseFragment.Anim anim) {
        // baseurl is dropped, and the call reduces to the four-argument overload.
        return gotoPage(context, page, bundle, anim);
    }

    public Fragment gotoPage(boolean anim, Context activity, FusionMessage fusionMessage, boolean isFullScreen) {
        return gotoPage(anim, -1, activity, fusionMessage, isFullScreen);
    }

    public Fragment gotoPage(boolean anim, int mode, Context activity, FusionMessage fusionMessage, boolean isFullScreen) {
        Bundle bundle = FusionPageManager.getBundleFromMsg(fusionMessage);
        // The mode, isFullScreen and boolean anim arguments are not used, and the animation is
        // always city_guide.
        return gotoPage(activity, fusionMessage.getActor(), bundle, TripBaseFragment.Anim.city_guide);
    }


    public Fragment openPage(Context context, String page, Bundle params, TripBaseFragment.Anim anim) {
        // The defaults chain through here: isFullScreen true, then isShowMask true, then reuse
        // true, ending in the seven-argument overload.
        return openPage(context, page, params, anim, true);
    }

    public Fragment openPage(Context context, String page, Bundle params, TripBaseFragment.Anim anim, boolean isFullScreen) {
        return openPage(true, context, page, params, anim, isFullScreen);
    }

    public Fragment openPage(boolean isShowMask, Context context, String page, Bundle params, TripBaseFragment.Anim anim, boolean isFullScreen) {
        return openPage(isShowMask, context, page, params, anim, isFullScreen, true);
    }

    public Fragment openPage(boolean anim, Context activity, FusionMessage fusionMessage, boolean isFullScreen) {
        return openPage(anim, -1, activity, fusionMessage, isFullScreen);
    }

    public Fragment openPage(boolean isShowMask, int mode, Context context, FusionMessage fusionMessage, boolean isFullScreen) {
        // Calls the NavHelper overload that takes no animation, so isShowMask and mode are not
        // used.
        NavHelper.openPage(context, fusionMessage.getActor(), FusionPageManager.getBundleFromMsg(fusionMessage));
        return null;
    }

    public Fragment openPage(boolean isShowMask, Context context, String page, Bundle params, TripBaseFragment.Anim anim, boolean isFullScreen, boolean reuse) {
        // Only context, page, params and the converted animation reach NavHelper, while
        // isShowMask, isFullScreen and reuse are ignored.
        NavHelper.openPage(context, page, params, convertAnim(anim));
        return null;
    }

    public boolean findPage(Context context, String page) {
        // The context is unused, and the lookup goes by page name alone.
        return NavHelper.findPage(page);
    }

    public final void popToBack(Context context, String page, Bundle args) {
        NavHelper.popToBack(context, page, args);
    }

    public void popToBack(Context context) {
        popToBack(context, null, null);
    }

    public final Fragment openPageForResult(TripBaseFragment fragment, boolean shouldFinish, String page, Bundle params, TripBaseFragment.Anim anim, int id) {
        // Navigation uses the fragment's context and the request id, but shouldFinish and anim are
        // not forwarded.
        NavHelper.openPageForResult(fragment.getContext(), page, params, id);
        return null;
    }

    public final Fragment openPageForResult(TripBaseFragment fragment, boolean anim, String page, String baseurl, Bundle params, TripBaseFragment.Anim anim2, int id) {
        // The boolean anim lands in the shouldFinish slot, and baseurl is dropped.
        return openPageForResult(fragment, anim, page, params, anim2, id);
    }

    public final Fragment openPageForResult(TripBaseFragment fragment, String page, Bundle params, TripBaseFragment.Anim anim, int id) {
        return openPageForResult(fragment, true, page, params, anim, id);
    }

    public final Fragment openPageForResult(TripBaseFragment fragment, String page, String baseurl, Bundle params, TripBaseFragment.Anim anim, int id) {
        return openPageForResult(fragment, true, page, params, anim, id);
    }

    public boolean isFragmentTop(Context context, String page) {
        IPageSwitcher pageSwitcher = getPageSwitcher(context);
        if (pageSwitcher != null) {
            return pageSwitcher.isFragmentTop(page);
        }
        Log.d(TAG, "pageSwitcher is null");
        return false;
    }

    private static NavHelper.Anim convertAnim(TripBaseFragment.Anim anim) {
        try {
            // Maps by constant name. A value named like a NavHelper.Anim constant maps to that
            // constant. An unmatched name makes valueOf throw IllegalArgumentException, and a null
            // anim throws NullPointerException; both fall through to city_guide.
            return NavHelper.Anim.valueOf(anim.name());
        } catch (Exception e) {
            // unknown or missing animation: fall back to the default
        }
        return NavHelper.Anim.city_guide;
    }

}
