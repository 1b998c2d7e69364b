/*
 * Base fragment for the app's pages: it sends navigation requests to the host's page switcher, or
 * to NavHelper when there is none, and it reports page enter, leave and load time to user
 * tracking. It also shows dialogs and toasts through the host TripBaseActivity or a UIHelper
 * fallback, and it relays login broadcasts to overridable callbacks. onAttach stores the activity
 * and builds the UIHelper. onCreate reads the incoming link value (_prism_lk) from the arguments
 * and registers the login receiver, which onDestroy unregisters. Each open or goto call stamps the
 * open time, and most of them are debounced by checkGapTime; when a switcher is present the call
 * merges the link value into the outgoing arguments before delegating.
 */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.app.floating.FeedBackDisplay;
import com.taobao.trip.common.app.floating.PopLayerDisplay;
import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.app.tabaspage.ITabAsPageTrackImpl;
import mivevan.android.login.LoginAction;
import mivevan.android.login_impl.LoginUtils;
import com.taobao.trip.common.util.Utils;
import com.ut.mini.UTPageHitHelper;

import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripBaseFragment extends Fragment implements ITabAsPageTrackImpl{
    /**
     * Transition styles for opened pages. getAnimations maps some of them to four animation
     * resource ids, and convertAnim maps them by constant name onto NavHelper.Anim for the
     * fallback path.
     */
    public enum Anim {
        none, city_guide, present, slide, fade, zoom_out, slide_inverse
    }
    private static final String TAG = "TripBaseFragment";
    /**
     * Set in onAttach and cleared in onDetach. The dialog and toast helpers check that it is
     * non-null and not finishing before they do anything, so they become no-ops once the fragment
     * is detached.
     */
    protected Activity mAct;

    /**
     * Either set explicitly or filled lazily from the attached activity. While it stays null,
     * every navigation method falls back to NavHelper.
     */
    private IPageSwitcher mPageSwitcher;
    private String mPageName;
    private String mSpmCnt;
    private String mHostPage;
    /**
     * Static, so it is shared by every instance. It supplies the switchToNewActivity value for the
     * overloads that do not take one.
     */
    public static boolean mOpenPageWithNewActivity = true;
    /**
     * Set to true in onDestroy and back to false at the start of onResume.
     */
    public boolean mIsFragmentFinish = false;

    /**
     * Receives results delivered to this fragment when it is the opener. See onFragmentResult.
     */
    private OnFragmentResultListener mOnFragmentResultListener;
    /**
     * Installed on a page opened by openPageForResultWithNewFragmentManager, so that the page's
     * setFragmentResult reaches its opener.
     */
    private onFragmentFinishListener mFragmentFinishListener;

    /**
     * Given to this page by its opener and sent back unchanged with every setFragmentResult call.
     */
    private int mRequestCode;
    /**
     * Set to true in onActivityCreated only when saved state is passed in, and cleared at the end
     * of onResume. It is therefore true for at most the first resume after a restore.
     */
    private boolean mIsRestore;  //观察是否会被系统杀掉

    /**
     * Together with mOpenPageName, this gives checkGapTime the last accepted open, so it can
     * reject a repeat open of the same page within 500 ms.
     */
    private long mOpenPageTime = 0;
    private mivevan.android.appcompat.UIHelper mUIHelper;
    /**
     * Armed in onCreate and disarmed by the first trackPageLoad call after it, so the load cost is
     * reported at most once per creation.
     */
    private boolean isNeedTrackPageLoaded = false;
    private long mOnCreateTime = 0;
    private String mOpenPageName;
    /**
     * Static and shared by all pages. The shown code only ever sets it to true, so once the
     * marketing config reads "true" the flag stays on for the life of the process.
     */
    private static boolean sShowGlobalMarketView;  //弹窗


    /**
     * Lazily adopts the attached activity as the switcher when it implements IPageSwitcher; the
     * lock on this keeps two threads from both checking and assigning at once. The cached switcher
     * is kept after onDetach clears mAct.
     */
    public IPageSwitcher getPageSwitcher() {
        synchronized(this) {
            if(mPageSwitcher == null && mAct != null && mAct instanceof IPageSwitcher){
                mPageSwitcher = (IPageSwitcher)mAct;
            }
        }

        return mPageSwitcher;
    }

    public void setPageSwitcher(IPageSwitcher ps) {
        mPageSwitcher = ps;
    }

    protected String getPageName() {
        return mPageName;
    }

    protected String getPageSpmCnt() {
        return mSpmCnt;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setHostPage(String hostPage) {
        mHostPage = hostPage;
    }

    public String getHostPage() {
        return mHostPage;
    }

    public void setOnFragmentResultListener(
            OnFragmentResultListener onFragmentResultListener) {
        mOnFragmentResultListener = onFragmentResultListener;
    }

    public void setFragmentFinishListener(onFragmentFinishListener fragmentFinishListener) {
        mFragmentFinishListener = fragmentFinishListener;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter,
                                       int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    /**
     * Called on the opener when a page it opened returns a result. It forwards the result to the
     * registered listener and does nothing if there is none.
     */
    public void onFragmentResult(final int requestCode, final int resultCode, Intent data) {
        if(mOnFragmentResultListener != null) {
            mOnFragmentResultListener.onFragmentResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called by an opened page to hand a result back. It tags the result with the request code its
     * opener assigned, and does nothing when no finish listener was installed.
     */
    public void setFragmentResult(int resultCode, Intent data) {
        if(mFragmentFinishListener != null) {
            mFragmentFinishListener.onFragmentResult(mRequestCode, resultCode, data);
        }
    }



    public Activity getAttachActivity() {
        return mAct;
    }




    /**
     *
     * @param pageName pageName
     * @param arguments bundle
     */
    public final void popToBack(String pageName, Bundle arguments) {
        // A null pageName pops only the current page. A pageName the switcher already holds is
        // handed to gotoPage with the arguments. An unknown pageName falls back to a plain pop.
        // Without a switcher, NavHelper handles all three cases.
        IPageSwitcher ps = getPageSwitcher();
        if(ps != null) {
            if (pageName == null) {
                ps.popPage();
            } else {
                if (findPage(pageName)) {
                    ps.gotoPage(new PageSwitchBean(pageName, arguments));
                } else {
                    ps.popPage();
                }
            }
        } else {
            NavHelper.popToBack(mAct, pageName, arguments);
        }
    }

    /**
     * 关闭此Fragment
     */
    public void popToBack() {
        // Pops the current page by way of popToBack(true), which in turn calls popToBack(null,
        // null).
        popToBack(true);
    }

    public void popToBack(boolean back) {
        popToBack(null, null);
    }

    /**
     * Gives the bundle the activity's class loader, so that parcelable or serializable values of
     * app classes can be unmarshalled by the page that reads them. Nothing happens if args is null
     * or the fragment is detached.
     */
    private void updateBundleClassLoader(Bundle args) {
        if (args == null) {
            return;
        }
        if (getActivity() != null) {
            args.setClassLoader(this.getActivity().getClassLoader());
        }
    }

    /**
     * Debounced through checkGapTime, so it returns null when the same page was opened less than
     * 500 ms ago. Otherwise FusionPageManager opens the page in the given fragment manager with
     * the given raw animation ids.
     */
    public Fragment openPageWithNewFragmentManager(FragmentManager fragmentManager, final String pageName, final Bundle arguments, int[] anim, boolean isAddToBackStack) {
        if (!checkGapTime(pageName)) {
            return null;
        }
        updateBundleClassLoader(arguments);
        return FusionPageManager.getInstance().openPageWithNewFragmentManager(getActivity(), false, fragmentManager, pageName, arguments, anim,isAddToBackStack, false);
    }


    /**
     * 同一个fragmentManager下界面跳转
     *
     * @param fragmentManager
     * @param pageName pageName
     * @param arguments arguments
     * @param anim       anim
     * @return return
     */
    public final Fragment openPageForResultWithNewFragmentManager(FragmentManager fragmentManager, final String pageName, final Bundle arguments, Anim anim, boolean isAddToBackStack,
                                                                  int requestCode) {
        // Opens the page in the given fragment manager, then installs the request code and a
        // finish listener on it. When the new page calls setFragmentResult, the result reaches
        // this fragment's onFragmentResult. The opened page must be a TripBaseFragment subclass
        // for the cast to succeed. A debounced open returns null, and no listener is installed.
        updateBundleClassLoader(arguments);
        final TripBaseFragment fragment = (TripBaseFragment) openPageWithNewFragmentManager(fragmentManager, pageName, arguments, getAnimations(anim), isAddToBackStack);
        if (fragment == null) {
            return fragment;
        }
        fragment.setRequestCode(requestCode);
        final TripBaseFragment opener = this;
        fragment.setFragmentFinishListener(new onFragmentFinishListener() {
            @Override
            public void onFragmentResult(int requestCode, int resultCode, Intent data) {
                opener.onFragmentResult(requestCode, resultCode, data);
            }
        });
        return fragment;
    }

    /**
     * Uses the static mOpenPageWithNewActivity default for the activity choice.
     */
    public final Fragment openPage(final String pageName, final Bundle arguments, Anim anim,
                                    boolean showFragmentWithAnimation) {
        return openPage(mOpenPageWithNewActivity, pageName, arguments, anim, showFragmentWithAnimation);
    }

    /**
     * 跳转到新的页面
     * @param pageName pageName
     * @param arguments  arguments
     * @param anim       anim
     * @return return
     */
    public final Fragment openPage(final String pageName, final Bundle arguments, Anim anim) {
        // Uses the static default for the activity choice and adds the page to the back stack.
        return openPage(mOpenPageWithNewActivity, pageName, arguments, anim, true);
    }

    /**
     * Always adds the page to the back stack.
     */
    public final Fragment openPage(boolean switchToNewActivity, final String pageName, final Bundle arguments, Anim anim) {
        return openPage(switchToNewActivity, pageName, arguments, anim, true);
    }

    /**
     * A null pageName is logged and yields null. Unlike gotoPage and openPageForResult, this path
     * is not debounced, but it still stamps mOpenPageTime, which checkGapTime reads later. With a
     * switcher, the arguments get the link value merged in and the switcher's fragment is
     * returned. Without one, NavHelper opens the page and the method returns null.
     */
    public final Fragment openPage(boolean switchToNewActivity, final String pageName, final Bundle arguments, Anim anim, boolean isAddToBackStack) {
        if (pageName == null) {
            UniApi.getLogger().d(TAG, "pageName is null");
            return null;
        }
        mOpenPageTime = System.currentTimeMillis();
        IPageSwitcher ps = getPageSwitcher();
        if (ps != null) {
            Bundle arg = mergePrismLkArgs(arguments);
            return ps.openPage(new PageSwitchBean(pageName, arg, anim, switchToNewActivity, isAddToBackStack));
        } else {
            NavHelper.openPage(mAct, pageName, arguments, convertAnim(anim));
        }
        return null;
    }

    /**
     * Without a switcher, the result is true only when this fragment's own activity is the top
     * running activity and is a TripBaseActivity, and the name of its newest back-stack entry
     * equals fragmentName, ignoring case. An empty back stack, or any other activity on top,
     * yields false.
     */
    public boolean isFragmentTop(String fragmentName) {
        IPageSwitcher ps = getPageSwitcher();
        if (ps != null) {
            return ps.isFragmentTop(fragmentName);
        }else{
            Activity activity = RunningPageStack.getTopActivity();
            if(activity instanceof TripBaseActivity && activity == mAct){
                FragmentManager fm = ((TripBaseActivity)activity).getSupportFragmentManager();
                if(fm != null){
                    int tmpIndex = fm.getBackStackEntryCount();
                    if (tmpIndex < 1) {
                        return false;
                    }
                    FragmentManager.BackStackEntry tmpFragment = fm.getBackStackEntryAt(tmpIndex - 1);
                    if(tmpFragment.getName().equalsIgnoreCase(fragmentName)){
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The login callbacks only log by default; subclasses override the ones they need. The
     * requestCode is read from LoginUtils.requestCode when the broadcast arrives, so every live
     * page receives the same code and should compare it with its own.
     */
    protected void onLoginSuccess(int requestCode){
        UniApi.getLogger().d(TAG, "onLoginSuccess");
    }
    protected void onLogoutSuccess(int requestCode){
        UniApi.getLogger().d(TAG, "onLogoutSuccess");
    }
    protected void onLoginFail(int requestCode){
        UniApi.getLogger().d(TAG, "onLoginFail");
    }
    protected void onLoginCancel(int requestCode){
        UniApi.getLogger().d(TAG, "onLoginCancel");
    }

    /**
     * 单独增加跳Activity的回调
     *
     * @param switchToNewActivity switchToNewActivity */
    public final Fragment openPageForResult(boolean switchToNewActivity, final String pageName, final Bundle arguments, Anim anim, int requestCode) {
        // Debounced like gotoPage. With a switcher, the request code travels in the PageSwitchBean
        // and this fragment is passed as the result target. Without one, NavHelper starts the page
        // for a result with the same merged arguments and code, and the method returns null.
        if (!checkGapTime(pageName)) {
            return null;
        }
        mOpenPageTime = System.currentTimeMillis();
        Bundle arg = mergePrismLkArgs(arguments);
        IPageSwitcher ps = getPageSwitcher();
        if (ps != null) {
            PageSwitchBean swb = new PageSwitchBean(pageName, arg, anim, switchToNewActivity);
            swb.setRequestCode(requestCode);
            return ps.openPageForResult(swb, this);
        } else {
            NavHelper.openPageForResult(mAct, pageName, arg, convertAnim(anim), requestCode);
        }
        return null;
    }


    /**
     * Uses the static mOpenPageWithNewActivity default.
     */
    public final Fragment openPageForResult(final String pageName, final Bundle arguments, Anim anim, int requestCode) {
        return openPageForResult(mOpenPageWithNewActivity, pageName, arguments, anim, requestCode);
    }

    /**
     * Returns null when debounced. Otherwise it merges the link value into the arguments and asks
     * the switcher, or NavHelper when there is none, to go to the page. Only the switcher path
     * returns a fragment.
     */
    public Fragment gotoPage(boolean switchToNewActivity, final String pageName, final Bundle arguments, Anim anim){
        if (!checkGapTime(pageName)) {
            return null;
        }
        mOpenPageTime = System.currentTimeMillis();
        Bundle arg = mergePrismLkArgs(arguments);
        IPageSwitcher ps = getPageSwitcher();

        if (ps != null) {
            return ps.gotoPage(new PageSwitchBean(pageName, arg, anim, switchToNewActivity));
        }
        NavHelper.gotoPage(mAct, pageName, arg, convertAnim(anim));
        return null;
    }

    /**
     * Uses the static mOpenPageWithNewActivity default.
     */
    public Fragment gotoPage(final String pageName, final Bundle arguments, Anim anim){
        return gotoPage(mOpenPageWithNewActivity, pageName, arguments, anim);
    }

    /**
     * A null name is logged and reported as not found. Otherwise the switcher, or NavHelper when
     * there is none, decides.
     */
    public boolean findPage(final String pageName) {
        if (pageName == null) {
            UniApi.getLogger().d(TAG, "pageName is null");
            return false;
        }
        IPageSwitcher ps = getPageSwitcher();
        if (ps != null) {
            return ps.findPage(pageName);
        }
        return NavHelper.findPage(pageName);
    }

    /**
     * Adds the page to the back stack and uses the static activity default.
     */
    public Fragment openPage(FusionMessage msg) {
        return openPage(msg, true);
    }

    public Fragment openPage(FusionMessage msg, boolean isAddToBackStack) {
        return openPage(mOpenPageWithNewActivity, msg, isAddToBackStack);
    }

    public Fragment openPage(boolean switchToNewActivity, FusionMessage msg) {
        return openPage(switchToNewActivity, msg, true);
    }

    /**
     * Accepts only messages whose scheme is Page; a null message or any other scheme is logged and
     * yields null. The message params become a Bundle with the link value merged in, and the actor
     * serves as the page name. Only the switcher path uses the message's own animations. This path
     * is not debounced.
     */
    public Fragment openPage(boolean switchToNewActivity, FusionMessage msg, boolean isAddToBackStack) {
        mOpenPageTime = System.currentTimeMillis();
        if (msg == null || (msg.getScheme() != FusionMessage.SCHEME.Page)) {
            UniApi.getLogger().e(TAG, "msg SCHEME is error or null");
            return null;
        }
        Bundle bundle = Utils.convertArguments(msg.getParams());
        bundle = mergePrismLkArgs(bundle);
        IPageSwitcher ps = getPageSwitcher();
        if (ps != null) {
            return ps.openPage(new PageSwitchBean(msg.getActor(), bundle, msg.getAnimations(), switchToNewActivity, isAddToBackStack));
        } else {
            NavHelper.openPage(mAct, msg.getActor(), bundle);
        }
        return null;
    }

    /**
     * Rejects a second open of the same page name within 500 ms; a rejection leaves the stored
     * name and time unchanged. For example, "A" at t=1000 passes, "A" at t=1300 gives 300 < 500
     * and fails, and "A" at t=1600 gives 600 and passes. A different name always passes and
     * becomes the stored name. Math.abs also covers a clock that has moved backwards.
     */
    private boolean checkGapTime(final String pageName) {
        long currentTime = System.currentTimeMillis();
        if (pageName != null && pageName.equals(mOpenPageName)) {
            if (Math.abs(currentTime - mOpenPageTime) < 500) {
                UniApi.getLogger().w(TAG, "GapTime is too short.");
                return false;
            }
        }
        mOpenPageName = pageName;
        mOpenPageTime = currentTime;
        return true;
    }

    /**
     * A non-empty mPageName wins. Otherwise getPageName(), which a subclass may override, is
     * consulted, and four index names are mapped to their fusion names; for example
     * "Journey_Index" becomes "journey_home". Any other name is returned unchanged, and the result
     * may be null or empty.
     */
    public String getFusionPageName() {
        String pageName = mPageName;
        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        }
        pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            if ("Discovery_Index".equals(pageName)) {
                pageName = "discovery_home";
            } else if ("MyTrip_Index".equals(pageName)) {
                pageName = "usercenter_home";
            } else if ("Journey_Index".equals(pageName)) {
                pageName = "journey_home";
            }else if("Home_Index".equals(pageName)){
            	pageName="home_main";
            }
        }
        return pageName;
    }

    /**
     * Returns four animation resource ids for the page transition. city_guide and slide share one
     * set, and slide_inverse swaps its directions. none, zoom_out and null yield null.
     */
    protected int[] getAnimations(Anim anim) {
        if (anim == Anim.city_guide) {
            return new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
                R.anim.slide_out_right};
        } else if (anim == Anim.present) {
            return new int[]{R.anim.push_in_down, R.anim.push_out_down, R.anim.push_in_down,
                R.anim.push_out_down};
        } else if (anim == Anim.fade) {
            return new int[]{R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out};
        } else if (anim == Anim.slide) {
            return new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
                R.anim.slide_out_right};
        } else if (anim == Anim.slide_inverse) {
            return new int[]{R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right,
                R.anim.slide_out_left};
        }
        return null;
    }


    /**
     * The lifecycle dispatcher is notified first. Then the activity and a UIHelper built on it are
     * stored together, which is why mUIHelper is non-null whenever mAct is. Last, the page name is
     * set for tracking.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LifecycleDispatcher.get().onFragmentAttach(this, activity);

        mAct = activity;
        mUIHelper = new mivevan.android.appcompat.UIHelper(mAct);
        setPageNameForMtop();
    }

    /**
     * After mAct is cleared, the dialog, toast and alert helpers do nothing until the fragment is
     * attached again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.get().onFragmentDetach(this);
        mAct = null;
    }

    /**
     * Records the creation time for trackPageLoad and reads the incoming link value before any
     * open call can merge it. It also registers the login receiver that onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.get().onFragmentCreated(this, savedInstanceState);
        mOnCreateTime = System.currentTimeMillis();
        initPrismLk();
        isNeedTrackPageLoaded = true;
        UniApi.getLogger().d("TBS.Page",
            "------TBS.Page.create( " + getPageName() + " )-------");
        registerLoginReceiver();
    }

    @SuppressWarnings("unused")
    private void showMarketingView(String thisPageName, String fusionPageName, Activity aContext) {
        UniApi.getLogger().d(TAG, "###showMarketView before... thisPageName = " + thisPageName + ",fusionPageName = "
                + fusionPageName);
        UniApi.getConfigCenter().register("alitrip_marketing", "show_global_marketing", "false", new ConfigUpdateCallback() {
            @Override
            public void update(String value) {
                if ("true".equalsIgnoreCase(value.trim())) {
                    sShowGlobalMarketView = true;
                }
            }
        });

        if (!sShowGlobalMarketView) {
            String build = "alitrip_marketing";
            String key = "show_global_marketing";
            String defValue = "false";
            String configValue = UniApi.getConfigCenter().getString(build, key, defValue).trim();
            if ("true".equalsIgnoreCase(configValue)) {
                sShowGlobalMarketView = true;
            }
        }

        if (sShowGlobalMarketView) {
            UniApi.getLogger().d(TAG, "###showMarketingView in common...");
            try {
                Class<?> manager = Class.forName("com.taobao.trip.businesslayout" + "" + "" + "" +
                    "" + "" + "" + "." + "marketing.GlobalMarketingManger");
                Method m = manager.getDeclaredMethod("getInstance");
                Object marketingManager = m.invoke(null);
                if (marketingManager != null) {
                    m = manager.getDeclaredMethod("show", Activity.class, String.class, String.class);
                    m.invoke(marketingManager, aContext, thisPageName, fusionPageName);
                }
            } catch (Exception e) {
                Log.w("StackTrace", e);
                UniApi.getLogger().d(TAG, "###showMarketingView Exception = " + e.toString());
            }
        }
    }

    @SuppressWarnings("unused")
    private void removeMarketingView(String thisPageName, Activity aContext) {
        String build = "alitrip_marketing";
        String key = "show_global_marketing";
        String defValue = "false";
        String configValue = UniApi.getConfigCenter().getString(build, key, defValue).trim();
        if (!"true".equalsIgnoreCase(configValue)) {
            return;
        }

        UniApi.getLogger().d(TAG, "###showMarketingView in common...");
        try {
            Class<?> manager = Class.forName("com.taobao.trip.businesslayout.marketing.GlobalMarketingManger");
            Method m = manager.getDeclaredMethod("getInstance");
            Object marketingManager = m.invoke(null);
            if (marketingManager != null) {
                m = manager.getDeclaredMethod("remove", Activity.class, String.class);
                m.invoke(marketingManager, aContext, thisPageName);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d(TAG, "###showMarketingView Exception = " + e.toString());
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only notifies the lifecycle dispatcher after the base class has run.
        super.onViewCreated(view, savedInstanceState);
        LifecycleDispatcher.get().onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // On a restore, the arguments' "open_page_time" is replaced with the current time and
        // mIsRestore is set. Any failure while editing the arguments is logged. Tab-as-page
        // fragments skip the poplayer here because onTabFragmentPageEnter shows it.
        super.onActivityCreated(savedInstanceState);
        LifecycleDispatcher.get().onFragmentActivityCreated(this, savedInstanceState);
        if (savedInstanceState != null) {
            Bundle bundle = this.getArguments();
            if (null != bundle) {
                try {
                    if (bundle.containsKey("open_page_time")) {
                        bundle.remove("open_page_time");
                    }
                    // 更新页面开启时间
                    bundle.putLong("open_page_time", System.currentTimeMillis());

                } catch (Throwable throwable) {
                    UniApi.getLogger().w(TAG, throwable);
                }
            }
            mIsRestore = true;
        }

        if (!isTabFragmentAsPage()) {
            PopLayerDisplay.showPoplayer(getAttachActivity(), getSpmCnt(), getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the base class's view and only reports the creation to the dispatcher.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LifecycleDispatcher.get().onFragmentCreateView(this, inflater, container, savedInstanceState);
        return view;
    }


    @Override
    public void onStart() {
        // Only notifies the dispatcher after the base class starts.
        super.onStart();
        LifecycleDispatcher.get().onFragmentStarted(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The finish flag is set and the login receiver removed before super.onDestroy. After it,
        // the poplayer and the marketing config callback are removed.
        mIsFragmentFinish = true;
        unregisterLoginReceiver();
        super.onDestroy();

        PopLayerDisplay.removePoplayer(getAttachActivity());
        LifecycleDispatcher.get().onFragmentDestroyed(this);
        UniApi.getConfigCenter().unRegister("alitrip_marketing", "show_global_marketing");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only notifies the dispatcher after the base class saves its state.
        super.onSaveInstanceState(outState);
        LifecycleDispatcher.get().onFragmentSaveInstanceState(this, outState);
    }

    @Override
    public void onPause() {
        // Page leave is tracked when the fragment is being removed, or when the host
        // TripBaseActivity has no active fragment. Hosted pages (mHostPage set) always track
        // leave. The local flag keeps the call from being made twice in one pause. Finally the
        // marketing view is removed and its config callback unregistered.
        super.onPause();
        LifecycleDispatcher.get().onFragmentPaused(this);
        boolean trackPageLeave = false;
        if (isRemoving()) {
            trackPageLeave();
            trackPageLeave = true;
        } else if (mAct instanceof TripBaseActivity
                && ((TripBaseActivity) mAct).getActiveFragment() == null) {
            trackPageLeave();
            trackPageLeave = true;
        }
        if (mHostPage != null) {
            if (!trackPageLeave) {
                trackPageLeave();
            }

        }

        removeMarketingView(getFusionPageName(), getAttachActivity());
        UniApi.getConfigCenter().unRegister("alitrip_marketing", "show_global_marketing");
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume so the page counts as live again. The marketing view is
        // then re-evaluated, and mIsRestore is cleared so that only the first resume after a
        // restore sees it set.
        mIsFragmentFinish = false;
        super.onResume();
        LifecycleDispatcher.get().onFragmentResumed(this);
        if (!mIsRestore) {
            getArguments();
        }
        showMarketingView(getFusionPageName(), getMarketingFusionPageName(), getAttachActivity());
        mIsRestore = false;
    }

    @Override
    public void onStop() {
        // Only notifies the dispatcher after the base class stops.
        super.onStop();
        LifecycleDispatcher.get().onFragmentStopped(this);
    }

    /**
     * Returns the fusion page name of the host TripBaseActivity's current fragment, which may be a
     * different fragment from this one. It returns null when detached, when the host is another
     * activity type, or when there is no current fragment.
     */
    private String getMarketingFusionPageName() {
        if (getAttachActivity() != null && getAttachActivity() instanceof TripBaseActivity) {
            TripBaseFragment f = ((TripBaseActivity)getAttachActivity()).getCurrentFragment();
            if (f != null) {
                return f.getFusionPageName();
            }
        }
        return null;
    }

    /**
     * Tracks page enter, re-checks the marketing view and sets the page name for tracking again,
     * so that these follow the page each time it becomes current.
     */
    public void onPageResume() {
        trackPageEnter();
        checkHomeActivityPopView();
        setPageNameForMtop();
    }

    private void setPageNameForMtop() {
        UserTrackUtils.setPageNameForTrack(this);
    }

    private void checkHomeActivityPopView() {
        showMarketingView(getFusionPageName(), getMarketingFusionPageName(), getAttachActivity());
    }


    /**
     * Pairs enter with leave: enter is reported at most once until a leave, and leave only after
     * an enter.
     */
    private boolean mHasEnter;

    protected void trackPageEnter() {
        // Skipped while detached, because tracking needs the activity. A tab-as-page fragment
        // first sets the tracking object name to its class name.
        if (!mHasEnter && null != getActivity()) {

            mHasEnter = true;
            Bundle arguments = getArguments();

            if (isTabFragmentAsPage()) {
                TripUserTrack.getInstance().setObjName(getClass().getName());
                if (!mOnLineMonitorPageReNamed) {
                    mOnLineMonitorPageReNamed = true;
                }
            }

            TripUserTrack.getInstance().trackPageEnter(getActivity(), getPageName(), arguments);
            TripUserTrack.getInstance().updatePageSpmCnt(getActivity(), getPageSpmCnt(),
                getPageName());
            UniApi.getLogger().d(TAG, "onTabFragmentPageEnter trackPageEnter " + getClass().getSimpleName() +
                " | " + getPageSpmCnt() + " args = " + arguments);
        }
    }

    private boolean mOnLineMonitorPageReNamed;

    /**
     * Any "ut-map" entry in the arguments is copied into the leave parameters; it must be a
     * HashMap of strings for the cast to succeed. Tab-as-page fragments first mark the page
     * properties with skipbk=1. mHasEnter is cleared before tracking so that a nested or repeated
     * call returns early.
     */
    protected void trackPageLeave() {
        if (!mHasEnter) {
            return;
        }
        mHasEnter = false;
        //页面跳出代码
        Bundle arguments = getArguments();
        HashMap<String, String> param = new HashMap<>();
        if (null != arguments && arguments.containsKey("ut-map")) {
            param.putAll((HashMap<String, String>) arguments.get("ut-map"));
        }

        if (isTabFragmentAsPage()) {
            HashMap<String, String> _param = new HashMap<String, String>();
            _param.put("skipbk", "1");
            UTPageHitHelper.getInstance().updatePageProperties(_param);
        }
        TripUserTrack.getInstance().trackPageLeave(getActivity(), param);
        UniApi.getLogger().d(TAG, "onTabFragmentPageLeave trackPageLeave " + getClass()
            .getSimpleName() + " | " + getPageSpmCnt() + " args = " + arguments);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hosted pages only remove the poplayer when hidden and track nothing. Other pages track
        // leave when hidden. Becoming visible again tracks nothing here; enter comes through
        // onPageResume or onTabFragmentPageEnter.
        super.onHiddenChanged(hidden);
        if (mHostPage != null) {
            if (hidden) {
                PopLayerDisplay.removePoplayer(getAttachActivity());
            }
            return;
        }
        if (hidden) {
            trackPageLeave();
        }
    }


    @SuppressWarnings("unused")
    public void onFragmentDataReset(Bundle bundle) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaves menu handling to the base class.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @SuppressWarnings("unused")
    public void onActionbarHomeBack() {
        popToBack();
    }


    /**
     * Implemented by an opener to receive results from pages it opened.
     */
    public interface OnFragmentResultListener {
        public void onFragmentResult(int requestCode, int resultCode,
                                     Intent data);
    }

    /**
     * Installed on an opened page so that its setFragmentResult can reach the opener.
     */
    public interface onFragmentFinishListener {
        public void onFragmentResult(int requestCode, int resultCode,
                                     Intent data);
    }

    public void showProgressDialog(String title) {
        // Skipped when detached or finishing. A TripBaseActivity shows the dialog itself and, if
        // one was set, also receives dialogCancelListener; any other activity uses the UIHelper,
        // which does not receive that listener.
        if (mAct != null && !mAct.isFinishing()) {
            if (mAct instanceof TripBaseActivity) {
                TripBaseActivity act = (TripBaseActivity) mAct;
                act.showProgressDialog(title);
                if (dialogCancelListener != null) {
                    act.setDialogCancelListener(dialogCancelListener);
                }
            } else {
                if (mUIHelper != null) {
                    mUIHelper.showProgressDialog(title);
                }
            }
        }
    }

    public void showProgressDialog() {
        // Same routing as the titled version, with an empty title.
        if (mAct != null && !mAct.isFinishing()) {
            if (mAct instanceof TripBaseActivity) {
                TripBaseActivity act = (TripBaseActivity) mAct;
                act.showProgressDialog("");
                if (dialogCancelListener != null) {
                    act.setDialogCancelListener(dialogCancelListener);
                }
            } else {
                if (mUIHelper != null) {
                    mUIHelper.showProgressDialog("");
                }
            }
        }
    }

    /**
     * Given to the host TripBaseActivity by the two-argument and one-argument progress dialogs
     * only.
     */
    private mivevan.android.appcompat.UIHelper.onDialogCancelListener dialogCancelListener;

    public void setDialogCancelListener(mivevan.android.appcompat.UIHelper.onDialogCancelListener dialogCancelListener) {
        this.dialogCancelListener = dialogCancelListener;
    }

    public void showProgressDialog(String title, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        // Here the cancel behaviour comes from the parameters; dialogCancelListener is not applied
        // on either path.
        if (mAct != null && !mAct.isFinishing()) {
            if (mAct instanceof TripBaseActivity) {
                ((TripBaseActivity) mAct).showProgressDialog(title, cancelable, cancelListener);
            } else {
                if (mUIHelper != null) {
                    mUIHelper.showProgressDialog(title, cancelable,
                        cancelListener, true);
                }
            }
        }
    }

    public void showAlertDialog(String title, String message,
                                String btnText1, DialogInterface.OnClickListener listener1,
                                String btnText2,
                                DialogInterface.OnClickListener listener2) {
        // A TripBaseActivity host shows the alert itself. Any other activity goes through the
        // outsideCancelable overload with false, so tapping outside does not dismiss the dialog.
        if (mAct != null && !mAct.isFinishing()) {
            if (mAct instanceof TripBaseActivity) {
                ((TripBaseActivity) mAct).alert(title, message, btnText1, listener1, btnText2,
                    listener2);
            } else {
                showAlertDialog(title, message, btnText1, listener1, btnText2,
                    listener2, false);
            }
        }
    }

    public void showAlertDialog(String title, String message,
                                String btnText1, DialogInterface.OnClickListener listener1,
                                String btnText2,
                                DialogInterface.OnClickListener listener2,
                                Boolean outsideCancelable) {
        // Fills in a null otherMessage.
        showAlertDialog(title, message, null, btnText1, listener1,
                btnText2,
                listener2, outsideCancelable);
    }
    public void showAlertDialog(String title, String message, String otherMessage,
    		String btnText1, DialogInterface.OnClickListener listener1,
    		String btnText2,
    		DialogInterface.OnClickListener listener2,
    		Boolean outsideCancelable) {
    	// A TripBaseActivity host builds the alert itself; any other host goes through the private
    	// alert.
    	if (mAct != null && !mAct.isFinishing()) {
    		if (mAct instanceof TripBaseActivity) {
    			((TripBaseActivity) mAct).alert(title, message, otherMessage, btnText1, listener1, btnText2,
    					listener2,outsideCancelable);
    		} else {
    			alert(title, message, otherMessage, btnText1, listener1, btnText2,
    					listener2, outsideCancelable);
    		}
    	}
    }
    public void alertCustomDialog(String title, String message,
                                  String btnText1, View.OnClickListener listener1,
                                  String btnText2,
                                  View.OnClickListener listener2) {
        // mUIHelper needs no null check here, because onAttach sets it together with mAct.
        if (mAct != null && !mAct.isFinishing()) {
            if (mAct instanceof TripBaseActivity) {
                ((TripBaseActivity) mAct).alertCustomDialog(title, message, btnText1, listener1, btnText2,
                    listener2);
            } else {
                mUIHelper.alertCustomDialog(title, message, btnText1, listener1, btnText2,
                    listener2, false);
            }
        }
    }

    public void alertCustomDialog(String title, String message,
                                  String btnText1, View.OnClickListener listener1,
                                  String btnText2,
                                  View.OnClickListener listener2, Boolean outsideCancelable) {
        // Fills in a null otherMessage.
        alertCustomDialog(title, message, null, btnText1, listener1,
                btnText2,
                listener2, outsideCancelable);

    }
    public void alertCustomDialog(String title, String message,
    	String otherMessage,String btnText1, View.OnClickListener listener1,
    	String btnText2,
    	View.OnClickListener listener2, Boolean outsideCancelable) {
    	// Fills the nine-argument overload with a null SpannableString, passing otherMessage,
    	// btnText1, listener1, btnText2 and listener2 into its next five positions in that order.
    	alertCustomDialog(title, message, null, otherMessage, btnText1, listener1, btnText2,
    			listener2, outsideCancelable);

    }
    public void alertCustomDialog(String title,String message,SpannableString otherMessage,
                                  String positiveButtonMessage, String negativeButtonMessage, View.OnClickListener positiveButtonListener,
                                  String negativeButtonText, View.OnClickListener negativeButtonListener,final Boolean outsideCancelable) {
        // Routes to the host TripBaseActivity, or to the UIHelper when the host is another
        // activity, and only while attached to an activity that is not finishing.
        if (mAct != null && !mAct.isFinishing()) {
            if (mAct instanceof TripBaseActivity) {
            	((TripBaseActivity) mAct).alertCustomDialog(title,message,otherMessage,positiveButtonMessage, negativeButtonMessage,
            			positiveButtonListener, negativeButtonText, negativeButtonListener,outsideCancelable);
            } else {
            	mUIHelper.alertCustomDialog(title,message,otherMessage,positiveButtonMessage, negativeButtonMessage,
            			positiveButtonListener, negativeButtonText, negativeButtonListener,outsideCancelable);
            }
        }
    }


    private void alert(final String title,final String msg,final String positiveButtonMessage,
                       final DialogInterface.OnClickListener positiveButtonListener, final String negativeButtonText,
                       final DialogInterface.OnClickListener negativeButtonListener,final Boolean outsideCancelable) {
        // Fills in a null otherMsg.
        alert(title,msg,null, positiveButtonMessage, positiveButtonListener, negativeButtonText, negativeButtonListener, outsideCancelable);
    }
    private void alert(final String title,final String msg,final String otherMsg,final String positiveButtonMessage,
    		final DialogInterface.OnClickListener positiveButtonListener, final String negativeButtonText,
    		final DialogInterface.OnClickListener negativeButtonListener,final Boolean outsideCancelable) {
    	// The dialog is built on the UI thread, so callers on any thread may use it. The activity
    	// is checked again inside run, because it may finish or the fragment may detach between
    	// posting and running. An empty message becomes a single space, and any other message is
    	// parsed as HTML. Any exception while building or showing the dialog is logged rather than
    	// thrown.
    	if (mAct != null && !mAct.isFinishing()) {
    		mAct.runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				if (mAct == null || mAct.isFinishing()) {
    					return;
    				}
    				try {
    					new AlertDialogBuilder(mAct).setTitle(title)
    					.setMessage(TextUtils.isEmpty(msg) ? " " : Html.fromHtml(msg))
    					.setOtherMessage(otherMsg)
    					.setCancelable(outsideCancelable)
    					.setPositiveButton
    					(positiveButtonMessage, positiveButtonListener)
    					.setNegativeButton(negativeButtonText, negativeButtonListener)
    					.show();
    				} catch (Exception e) {
    					Log.w("StackTrace", e);
    				}
    			}
    		});

        }
    }

    public void toast(int textRes,int duration){
        // Resolves the string resource through the attached activity, which is why this needs the
        // same attached-and-not-finishing check.
        if (mAct != null && !mAct.isFinishing()) {
            UIHelper.toast(mAct,mAct.getString(textRes),duration);
        }

    }

    public void toast(String sCharSequence,int duration){
        // Shows the text only while attached to an activity that is not finishing.
        if (mAct != null && !mAct.isFinishing()) {
            UIHelper.toast(mAct,sCharSequence,duration);
        }

    }
    public void toast(String str, String sCharSequence,int duration){
        // Passes -1 as the resource id.
        toast(-1,str,sCharSequence,duration);
    }

    public void toast(int strResId, String sCharSequence,int duration){
        // Passes an empty string for str.
        toast(strResId,"",sCharSequence,duration);
    }


    @SuppressWarnings("unused")
    public void toast(int strResId, String str, String sCharSequence,int duration){
        // The text shown is sCharSequence with the given duration, and only while attached to an
        // activity that is not finishing.
        if (mAct != null && !mAct.isFinishing()) {
            UIHelper.toast(mAct,sCharSequence,duration);
        }

    }

    public void dismissProgressDialog() {
        // Uses the same routing as showProgressDialog, so the dialog is dismissed by the same
        // owner that showed it.
        if (mAct != null && !mAct.isFinishing()) {
            if (mAct instanceof TripBaseActivity) {
                ((TripBaseActivity) mAct).dismissProgressDialog();
            } else {
                if (mUIHelper != null) {
                    mUIHelper.dismissProgressDialog();
                }
            }
        }
    }



    public void trackPageLoad() {
        // Reports the time since onCreate once per creation. For example, created at 10000 ms and
        // called at 10850 ms reports 850 ms under the fusion page name. Later calls are skipped
        // until the next onCreate.
        if (isNeedTrackPageLoaded && mOnCreateTime > 0) {
            isNeedTrackPageLoaded = false;
            long _costTime = System.currentTimeMillis() - mOnCreateTime;
            UniApi.getLogger().d(TAG, "TEST_OPEN_TIME___END pagename:" + getFusionPageName() + ",cost:" + _costTime);
            TripUserTrack.getInstance().trackPagePerformance(getFusionPageName(), _costTime);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Exceptions from starting the activity, such as ActivityNotFoundException, are logged
        // instead of being thrown to the caller.
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same as startActivity: a failed launch is logged rather than thrown.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
        }
    }


    /**
     * Maps the broadcast action onto a LoginAction by constant name and calls the matching
     * overridable callback. The filter only lists LoginAction names, so every delivered action has
     * a matching constant. Actions without a case fall through to default and are ignored.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if(action == null){
                return;
            }

           

            // The code is read from static state when the broadcast arrives, not from this page,
            // so every page sees the same value.
            int requestCode = LoginUtils.requestCode;
            UniApi.getLogger().d(TAG, "Login1 requestCode = " + requestCode + ",action:" + action);
            switch (action) {
                case NOTIFY_LOGIN_CANCEL:
                    onLoginCancel(requestCode);
                    break;
                case NOTIFY_LOGIN_SUCCESS:
                    onLoginSuccess(requestCode);
                    break;
                case NOTIFY_LOGOUT:
                    onLogoutSuccess(requestCode);
                    break;
                case NOTIFY_LOGIN_FAILED:
                    onLoginFail(requestCode);
                    break;
                default:
                    break;
            }

        }
    };

    private void registerLoginReceiver() {
        // Registers one action per LoginAction name on the application context, so delivery
        // continues as long as the fragment exists, until onDestroy unregisters.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The outer catch logs
        // any failure to register.
        try {
            IntentFilter loginFilter = null;
            try {
                loginFilter = new IntentFilter();
                LoginAction[] actions = LoginAction.values();
                for (LoginAction action : actions) {
                    loginFilter.addAction(action.name());
                }
                loginFilter.setPriority(1000);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
            ContextCompat.registerReceiver(StaticContext.application(), mLoginReceiver, loginFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    private void unregisterLoginReceiver() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException on
        // Android; the catch turns this into a log entry.
        try {
            if (mLoginReceiver != null) {
                StaticContext.application().unregisterReceiver(mLoginReceiver);
            }
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    /**-----------------------------++ tripprism透传含义 ++------------------------**/
    private static final String KEY_LK = "_prism_lk";
    /**
     * Holds the link value parsed from the incoming arguments in onCreate. mergePrismLkArgs copies
     * it, serialized back to a JSON string, into the arguments of each page this fragment opens
     * through the merging paths.
     */
    private Object _prism_lk = null;

    /**
     * 初始化从前页传入的lk信息
     */
    private void initPrismLk() {
        // Reads the string stored under KEY_LK and parses it with fastjson. A parse failure is
        // logged and leaves the value as it was.
        Bundle b = this.getArguments();
        if (null != b) {
            try {
                String _s = b.getString(KEY_LK, null);
                UniApi.getLogger().d(TAG, "tripprism:initPrismLk:" + _s);
                _prism_lk = com.alibaba.fastjson.JSONObject.parse(_s);
            } catch (Throwable throwable) {
                UniApi.getLogger().w(TAG, throwable);
            }
        }
    }

    /**
     * 合并输出到下一页面的bundle中
     */
    private synchronized Bundle mergePrismLkArgs(Bundle args) {
        // Synchronized on this so that reading and serializing the value does not overlap another
        // synchronized call. With no value, args is returned as is, including null. Otherwise a
        // Bundle is created if needed and the serialized value is written under KEY_LK, replacing
        // any existing entry in the caller's bundle.
        if (_prism_lk == null) {
            return args;
        }

        if (null == args) {
            args = new Bundle();
        }
        String _s = JSON.toJSONString(_prism_lk);
        UniApi.getLogger().d(TAG, "tripprism:synchronized_mergePrismLkArgs:" + _s);
        args.putString(KEY_LK, _s);
        return args;
    }

    public Object getPrismLk() {
        // Returns the value as parsed or as set; it is not copied.
        return _prism_lk;
    }

    public void setPrismLk(Object prism_lk) {
        // Replaces the value that later opens will merge into outgoing arguments.
        _prism_lk = prism_lk;
    }

    public void setExtraPrismLk(String key, String value) {
        // Does nothing without a current value or with an empty key or value. The current value
        // must be a fastjson JSONObject, because it is cast before the key is added. The entry is
        // added in place, so pages opened afterwards carry it.
        if (_prism_lk == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        JSONObject jsonObject = (JSONObject) _prism_lk;
        jsonObject.put(key, value);
        _prism_lk = jsonObject;
    }


    /**--------------------------++ 权限扩展处理++--------------------------**/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the base class, the results also go to PermissionsHelper together with this
        // fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /*------------------------------- ITabAsPageTrackImpl ---------------------------------*/
    /**
     * Tab As Page 需要跟踪页面,需要业务侧重写,默认不开启
     */
    @Override
    public boolean isTabFragmentAsPage() {
        // False by default; subclasses turn it on. When true, it enables the tab enter and leave
        // hooks, moves the poplayer from onActivityCreated to onTabFragmentPageEnter, and adds the
        // skipbk marker on leave.
        return false;
    }

    /**
     * 分发按键事件
     * @param event event
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns false by default; subclasses override it.
        return false;
    }

    public Map<String,String> getAdataMap(){
        // Returns null by default; subclasses override it.
        return null;
    }

    @Override
    public final void onTabFragmentPageEnter() {
        // Only tab-as-page fragments track here; others log a warning. When detached, the activity
        // is borrowed from the first fragment in the fragment manager, so the feedback view and
        // poplayer still get a host.
        if (isTabFragmentAsPage()) {
            UniApi.getLogger().d("ActivityLifecycleAgent","onTabFragmentPageEnter");
            trackPageEnter();
            Activity activity = getAttachActivity();
            if (activity == null && getFragmentManager() != null) {
                List<Fragment> fragments = getFragmentManager().getFragments();
                if (fragments != null && fragments.size() > 0) {
                    activity = fragments.get(0).getActivity();
                }
            }
            FeedBackDisplay.showFeedback(activity, getSpmCnt(), getArguments());
            PopLayerDisplay.showPoplayer(activity, getSpmCnt(), getArguments());
        } else {
            UniApi.getLogger().w(TAG,"SpecialSpm not open, trackPageEnter not works, are you sure to overRight isTabFragmentAsPage?");
        }
    }

    @Override
    public final void onTabFragmentPageLeave() {
        // Only tab-as-page fragments track the leave and remove the feedback view; others log a
        // warning.
        if (isTabFragmentAsPage()) {
            trackPageLeave();
            FeedBackDisplay.removeFeedback();
        } else {
            UniApi.getLogger().w(TAG,"SpecialSpm not open, trackPageLeave not works, are you sure to overRight isTabFragmentAsPage?");
        }
    }

    @Override
    public final String getSpmCnt() {
        // Final, but it reads getPageSpmCnt, which subclasses can override to supply the value.
        return getPageSpmCnt();
    }

    private NavHelper.Anim convertAnim(Anim anim) {
        // Maps by constant name. A null anim fails on name() and a name that NavHelper.Anim lacks
        // fails in valueOf; both are caught and fall back to city_guide.
        try {
            return NavHelper.Anim.valueOf(anim.name());
        } catch (Exception e) {
            return NavHelper.Anim.city_guide;
        }
    }
}
