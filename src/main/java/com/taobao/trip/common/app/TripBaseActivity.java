/*
 * Hosts a stack of fragment pages inside one activity and routes navigation between such
 * activities. On creation it builds a full-screen fragment container, unless the activity
 * implements TrackParams, then reads the target page from the launch intent (a URI or a
 * PageSwitchBean) and asks FusionPageManager to open the first fragment. Back presses, popPage and
 * gotoPage either pop a back-stack entry, finish the activity or open home, or walk the shared
 * RunningPageStack and finish activities until a named page is on top. Activity results reach a
 * waiting fragment through mFragmentForResult and mFragmentRequestCode, which setFragmenResult
 * fills and onActivityResult consumes once. Dialog and toast helpers delegate to the UIHelper
 * created in onCreate.
 */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.agent.ActivityLifecycleRegisterManager;
import com.taobao.trip.common.app.floating.PopLayerDisplay;
import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.app.tabaspage.ITabAsPageWrapper;
import com.taobao.trip.common.app.track.TrackParams;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.RunningPageStack;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.page.interfaces.IGetFinishDispatcher;
import mivevan.android.page.lifecycle.FinishDispatcher;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ListIterator;
import java.util.Stack;

public class TripBaseActivity extends FragmentActivity implements IPageSwitcher, IGetFinishDispatcher {
    private static final String TAG = TripBaseActivity.class.getSimpleName() + "_TAG";
    /**
     * Set to this in onCreate; the back-stack listener uses it to look up the fragment container
     * id.
     */
    private Activity mAct;
    /**
     * Bound to the main looper, so posted work runs on the UI thread even when the caller is on
     * another thread; also used for the 500 ms delayed finishes.
     */
    private Handler mSafeHandler = new Handler( Looper.getMainLooper() );
    /**
     * Fragment waiting for the next activity result whose request code equals
     * mFragmentRequestCode; cleared after one delivery.
     */
    private TripBaseFragment mFragmentForResult;
    private int mFragmentRequestCode;
    /**
     * True from onCreate until the end of the first onResume, so the first resume skips
     * onPageResume and the wrapper callback.
     */
    private boolean mIsFirstIn;
    /**
     * Set when onCreate gets saved state; init then opens no new fragment, and finishActivity
     * always finishes instead of going home.
     */
    private boolean mIsRestore;

    private UIHelper mUIHelper;
    /**
     * Close-transition resources chosen by loadActivityExitAnim and passed to
     * overridePendingTransition in finish; they stay 0 when nothing is found.
     */
    private int activityCloseEnterAnimation;
    private int activityCloseExitAnimation;

    /**
     * After any back-stack change that leaves at least one entry, tells the fragment now in the
     * container that it is visible again; registered in onCreate and removed in onDestroy.
     */
    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fragManager = getSupportFragmentManager();
            if (fragManager != null && fragManager.getBackStackEntryCount() > 0) {
                TripBaseFragment fragment = (TripBaseFragment) fragManager.findFragmentById(FusionPageManager.getFragmentContainerId(mAct));
                if (fragment != null) {
                    fragment.onPageResume();
                }
            }
        }
    };
    private ITabAsPageWrapper mIPageWrapper = null;

    /**
     * dispatch finish method when activity is finished
     */
    private final FinishDispatcher mFinishDispatcher = new FinishDispatcher(new Runnable() {
        @Override
        public void run() {
            // Goes straight to the framework finish, so it does not loop back into the dispatcher
            // check in the override below; the dialog dismissal, close animation and popup removal
            // in that override are skipped on this path.
            TripBaseActivity.super.finish();
        }
    });

    /**
     * onActivityResult delivers only when the incoming request code equals the one stored here; a
     * null fragment means nothing is delivered.
     */
    public void setFragmenResult(TripBaseFragment fragment, int requestCode) {
        mFragmentForResult = fragment;
        mFragmentRequestCode = requestCode;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registers the lifecycle agent on the application as soon as a base context exists,
        // before onCreate runs; the cast needs the application context to be an Application.
        ActivityLifecycleRegisterManager.ensureRegister((Application) newBase.getApplicationContext());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before the back-stack listener can fire, because the listener reads the
        // container id through it.
        mAct = this;
        if (savedInstanceState != null) {
            mIsRestore = true;
        }

        // The helper is created here; toast(int, String, String, int) and setDialogCancelListener
        // use it without a null check.
        mUIHelper = new UIHelper(this);
        mUIHelper.fixAPI26Orientation();
        super.onCreate(savedInstanceState);
        // TrackParams activities supply their own content and skip page-skip tracking; all others
        // get a full-screen FrameLayout with R.id.fragment_container to hold fragments.
        if (!(this instanceof TrackParams)) {
            FrameLayout fragmentContainer = new FrameLayout(this);
            fragmentContainer.setId(R.id.fragment_container);
            fragmentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            setContentView(fragmentContainer);
        }
        // Runs after the container exists, so the first fragment has a view to go into; mIsFirstIn
        // is set only after init.
        init();
        mIsFirstIn = true;
        //手动注册OnBackStackChangedListener回调
        addBackStackChangedListener(getSupportFragmentManager());
        if (!(this instanceof TrackParams)) {
            UniApi.getUserTracker().pageSkip(this);
        }

        loadActivityExitAnim();
    }

    /**
     * If the intent carries "_fli_anim_type", Anim.valueOf maps that name to a NavHelper animation
     * and indices 2 and 3 of its array become the close enter and exit animations; a name that is
     * not an enum constant makes valueOf throw. Otherwise the theme's defaults are used.
     */
    private void loadActivityExitAnim() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("_fli_anim_type")) {
            int[] anim = NavHelper.getAnim(NavHelper.Anim.valueOf(bundle.getString("_fli_anim_type")));
            activityCloseEnterAnimation = anim[2];
            activityCloseExitAnimation = anim[3];
        } else {
            // Two-step lookup: first resolve the theme's windowAnimationStyle resource, then read
            // the close attributes from that style. Each TypedArray is recycled right after it is
            // read, and missing attributes become 0.
            TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
            int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
            typedArray.recycle();

            typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                    new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
            activityCloseEnterAnimation = typedArray.getResourceId(0, 0);
            activityCloseExitAnimation = typedArray.getResourceId(1, 0);
            typedArray.recycle();
        }
    }

    /**
     * Works out the page name, bundle, nickname, request code and back-stack flag, then opens the
     * first fragment. A missing PageSwitchBean returns without opening anything. Any exception is
     * logged and ends in finish().
     */
    private void init() {
        try {
            final Intent i = getIntent();
            final Uri uri = i.getData();
            String pageName = null;
            Bundle bundle;
            String nickName = null;
            int requestCode = -1;
            boolean addToBackStack = true;
            boolean fromUri = true;

            // URI launches cover the custom scheme and http/https. Other schemes leave pageName
            // null but still pass the intent extras on.
            if (uri != null) {
                // zenvelix scheme处理
                if ("zenvelix".equals(uri.getScheme())) {
                    String url = i.getStringExtra("url");
                    //if uri for webcontainer or weex,URL is needed.
                    if (("webview".equals(uri.getHost())
                            || "act_webview".equals(uri.getHost())) && url != null) {
                        pageName = "h5container_" + SignWorker.md5Signature(url).toLowerCase();
                        // When the page may be popped back to and a non-empty pop_back_url is
                        // given, the name is built from that URL instead, so a later lookup by
                        // that URL's hash finds this page.
                        if (i.getBooleanExtra("can_be_poped_to", false)) {
                            String h5PopBackUrl = i.getStringExtra("pop_back_url");
                            if (!TextUtils.isEmpty(h5PopBackUrl)) {
                                pageName = "h5container_" + SignWorker.md5Signature(h5PopBackUrl).toLowerCase();
                            }
                        }
                    } else if ("weex_view".equals(uri.getHost()) && url != null) {
                        pageName = "weex_" + SignWorker.md5Signature(url).toLowerCase();
                    } else {
                        pageName = uri.getHost();
                    }
                } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    String h5Url = uri.toString();
                    if (h5Url.indexOf("?") > 0) {
                        h5Url = h5Url.substring(0, h5Url.indexOf("?"));
                    }
                    pageName = h5Url;
                }
                bundle = i.getExtras();

                // endsWith("webview") matches both "webview" and "act_webview". The referrer extra
                // is dropped so it does not clash with a referrer in the URI query.
                if (uri.getHost() != null && (uri.getHost().endsWith("webview") || "weex_view".equals(uri.getHost()))) {
                    //删除referrer参数，防止webview 或weex页面获取自身referrer 参数（和uri query中的referrer param冲突）
                    if (bundle.containsKey("referrer")) {
                        bundle.remove("referrer");
                    }
                }

            } else {
                // The bean is read as a Parcelable first. If that gives null but the extra exists
                // in another form, its string value is parsed as JSON. fromUri false tells the
                // page manager which path was taken.
                PageSwitchBean mSwitchBean = i.getParcelableExtra("PageSwitchBean");
                if (mSwitchBean == null) {
                    if (i.getExtras() != null && i.getExtras().get("PageSwitchBean") != null) {
                        mSwitchBean = JSON.parseObject(String.valueOf(i.getExtras().get("PageSwitchBean")), PageSwitchBean.class);
                    } else {
                        return;
                    }
                    if (mSwitchBean == null) {
                        return;
                    }
                }
                pageName = mSwitchBean.getPageName();
                bundle = mSwitchBean.getBundle();
                nickName = mSwitchBean.getNickName();
                requestCode = mSwitchBean.getRequestCode();
                addToBackStack = mSwitchBean.isAddToBackStack();
                fromUri = false;
            }
            // After a restore the framework recreates the saved fragments, so no page is opened
            // here; only an existing open_page_time is reset to the current time.
            if (mIsRestore) {
                if (bundle != null && bundle.containsKey("open_page_time")) {
                    bundle.putLong("open_page_time", System.currentTimeMillis());
                }
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentManager targetFrom = fm;
            // Opens the first page into this activity's own fragment manager. A null result is
            // tracked with the nickname, or the page name if there is none, and the activity
            // finishes.
            TripBaseFragment tripBaseFragment = (TripBaseFragment) FusionPageManager.getInstance().openPageWithNewFragmentManager(this, false, targetFrom, pageName, nickName, bundle, null, addToBackStack, fromUri);
            if (tripBaseFragment == null) {
                String itemNameCode = nickName != null ? nickName : pageName;
                UniApi.getUserTracker().trackErrorCode("init_frg=null", itemNameCode, null, null);
                finish();

            } else {
                // Set when the page was launched for a result by openPageForResult or
                // startActivityForResult below. The fragment gets the request code, and its finish
                // result becomes this activity's result through setResult.
                if (bundle != null && "true".equalsIgnoreCase(bundle.getString("startActivityForResult"))) {
                    tripBaseFragment.setRequestCode(requestCode);
                    tripBaseFragment.setFragmentFinishListener(new TripBaseFragment.onFragmentFinishListener() {
                        @Override
                        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
                            setResult(resultCode, data);
                        }
                    });
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage(), e);
            finish();
        }
    }

    /**
     * Null managers are ignored. Pairs with removeBackStackChangedListener, which onDestroy calls.
     */
    public void addBackStackChangedListener(FragmentManager fm) {
        if (fm != null)
            fm.addOnBackStackChangedListener(onBackStackChangedListener);
    }

    public void removeBackStackChangedListener(FragmentManager fm) {
        if (fm != null)
            fm.removeOnBackStackChangedListener(onBackStackChangedListener);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With one entry or none left, popping would empty the container, so finishActivity either
        // finishes the activity or opens home. Otherwise the framework pops the top entry and the
        // page manager's stack is popped to match, even if super threw and the error was logged.
        if (fm != null && fm.getBackStackEntryCount() <= 1) {//不需要-1
            try {
                TripBaseActivity activity = this;
                finishActivity(activity, true);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e);
            }
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e);
            }
            FusionPageManager.getInstance().popBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The active fragment sees the key first; only keys it does not consume reach the
        // framework.
        boolean gotConsumed = false;
        TripBaseFragment activeFragment = getActiveFragment();
        if (activeFragment != null) {
            gotConsumed = activeFragment.onKeyDown(keyCode, event);
        }
        return gotConsumed ? gotConsumed : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each attached page fragment gets this activity as its page switcher, so its navigation
        // calls land in the IPageSwitcher methods below.
        if (fragment != null && fragment instanceof TripBaseFragment) {
            ((TripBaseFragment) fragment).setPageSwitcher(this);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Delivery is posted, so it runs after super.onActivityResult returns. The runnable checks
        // the field again because it may have been cleared in between, and nulls it after use so
        // the result reaches the fragment once.
        if (mFragmentRequestCode == requestCode && mFragmentForResult != null) {
            mSafeHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFragmentForResult != null) {
                        mFragmentForResult.onFragmentResult(mFragmentRequestCode, resultCode, data);
                        mFragmentForResult = null;
                    }
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Exceptions from the framework resume are logged, not thrown.
        try {
            super.onResume();
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        TripBaseFragment fragment = getActiveFragment();
        if (fragment != null) {
            // On each resume after the first, the active fragment and the tab wrapper are told the
            // page is visible again. The flag is cleared even when there is no active fragment.
            if (!mIsFirstIn) {
                fragment.onPageResume();
                if (mIPageWrapper != null) {
                    mIPageWrapper.onResume(fragment);
                }
            }
        }
        mIsFirstIn = false;
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        TripBaseFragment fragment = getActiveFragment();
        if (fragment != null) {
            // The active fragment is marked hidden. The wrapper is told about the pause even when
            // the fragment is null.
            fragment.onHiddenChanged(true);
        }
        if (mIPageWrapper != null) {
            mIPageWrapper.onPaused(fragment);
        }

        // Writes the cache to disk only when the offline flag is on.
        if (InitZenvelixCacheWork.offLineEnable) {
            ZenvelixCache.getInstance().saveToDisk();
        }
    }

    @Override
    public void finish() {
        // Registered callbacks take over: the dispatcher's runnable later calls the framework
        // finish, and the cleanup below is skipped on that path.
        if (mFinishDispatcher.hasCallbacks()) {
            mFinishDispatcher.onFinish();
            return;
        }
        // The guard stops a second framework finish on an activity that is already finishing. The
        // cleanup steps after it still run on each call.
        if (!isFinishing()) {
            try {
                super.finish();
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e);
            }
        }
        if (mUIHelper != null) {
            mUIHelper.dismissProgressDialog();
        }

        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        PopLayerDisplay.removePoplayer(this);
    }

    @Override
    protected void onStart() {
        // Start and stop failures from the framework are logged as warnings and swallowed.
        try {
            super.onStart();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    protected void onDestroy() {
        //手动解注册OnBackStackChangedListener回调
        removeBackStackChangedListener(getSupportFragmentManager());
        try {
            super.onDestroy();
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * Returns null while the activity is finishing or when the back stack is empty. Otherwise it
     * returns the fragment whose tag equals the name of the top back-stack entry, so pages must be
     * added with the entry name equal to the fragment tag.
     */
    public TripBaseFragment getActiveFragment() {
        if (isFinishing()) {
            return null;
        }
        FragmentManager fm = null;
        fm = getSupportFragmentManager();
        if (fm != null) {
            int count = fm.getBackStackEntryCount();
            if (count > 0) {
                return (TripBaseFragment) fm.findFragmentByTag(
                        fm.getBackStackEntryAt(count - 1).getName());
            }
        }
        return null;
    }

    public TripBaseFragment getCurrentFragment() {
        return getActiveFragment();
    }

    /**
     * Finishes directly when the activity was restored or another activity is running. If this is
     * the last one, home is opened and the finish is delayed. The page manager's stack is popped
     * in both cases, and even when the activity is null.
     */
    private void finishActivity(TripBaseActivity topActivityTemp, boolean goBackToHome) {
        if (topActivityTemp != null) {
            if (mIsRestore || RunningPageStack.getActivityStack().size() > 1) {
                topActivityTemp.finish();
            } else {
                openHomeDelayed(topActivityTemp);
            }
        }
        FusionPageManager.getInstance().popBack();
    }

    /**
     * 打开homepage
     */
    private void openHomeDelayed(final Activity act) {
        UniApi.getLogger().d(TAG, "openHomeDelayed");
        // Home navigation starts at once; the finish runs 500 ms later on the main thread.
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                act.finish();
            }
        }, 500);
        openHome(act);
    }

    private void openHome(Activity act) {
        // Home is reached through Nav using the custom scheme with host "home_main".
        Nav.from(act).toUri(NavUri.scheme("zenvelix").host("home_main"));
    }

    private boolean isMainThread() {
        // True only on the main looper's thread; pop operations use this to decide between running
        // inline and posting to mSafeHandler.
        return Thread.currentThread() == getMainLooper().getThread();
    }

    /**
     * Walks the running stack from the top down and returns the first page activity, or null if
     * there is none.
     */
    public static TripBaseActivity getTopActivity() {
        Stack<Activity> stack = RunningPageStack.getActivityStack();
        ListIterator<Activity> end = stack.listIterator(stack.size());
        Activity next;
        while (end.hasPrevious()) {
            next = end.previous();
            if (next instanceof TripBaseActivity) {
                return (TripBaseActivity) next;
            }
        }
        return null;
    }

    @Override
    public void popPage() {
        Log.d(TAG, "popPage");
        // Nothing happens while the activity is finishing, so a second pop cannot act on a dying
        // page.
        if (isFinishing()) {
            // 如果该页面正在销毁，则不处理
            return;
        }

        Stack<Activity> stack = RunningPageStack.getActivityStack();
        // When only one activity is running, that top activity is finished after 500 ms. Home is
        // opened first unless the top activity is already the home activity, which is matched by
        // class name.
        if (stack.size() == 1) {
            final Activity act = stack.peek();
            mSafeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    act.finish();
                }
            }, 500);
            if (!"com.taobao.trip.home.HomeActivity".equals(act.getClass().getName())) {
                openHome(act);
            }
            return;
        }

        final FragmentManager fm = getSupportFragmentManager();
        // With more than one entry, the top fragment is popped at once on the main thread or
        // posted there from others, and the page manager is popped after the fragment pop in both
        // cases. With one entry or none, the whole activity goes through finishActivity.
        if (fm != null && fm.getBackStackEntryCount() > 1) {
            if (isMainThread()) {
                fm.popBackStackImmediate();
                //根新fusion页面管理栈
                FusionPageManager.getInstance().popBack();
            } else {
                mSafeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fm.popBackStackImmediate();
                        //更新fusion页面管理栈
                        FusionPageManager.getInstance().popBack();
                    }
                });
            }
        } else {
            finishActivity(TripBaseActivity.this, true);
        }
    }

    /**
     * Searches every running activity from bottom to top. Page activities are matched on
     * back-stack entry names, checked from the newest entry; TrackParams activities are matched on
     * their page name. TextUtils.equals is null-safe, so a null name matches an entry with a null
     * name.
     */
    @Override
    public boolean findPage(String name) {
        Stack<Activity> stack = RunningPageStack.getActivityStack();
        for (Activity activity : stack) {
            if (activity instanceof TripBaseActivity) {
                FragmentManager fm = ((TripBaseActivity) activity).getSupportFragmentManager();
                if (fm == null) {
                    continue;
                }
                int baseEntryCount = fm.getBackStackEntryCount();
                for (int i = baseEntryCount - 1; i >= 0; i--) {
                    if (TextUtils.equals(fm.getBackStackEntryAt(i).getName(), name)) {
                        return true;
                    }
                }
            }
            if (activity instanceof TrackParams) {
                if (TextUtils.equals(((TrackParams) activity).getPageName(), name)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Fragment gotoPage(PageSwitchBean switchBean) {
        // A null bean means go back one page.
        if (switchBean == null) {
            popPage();
        } else {
            String name = switchBean.getPageName();

            // The home page is always opened through Nav with the bean's extras, never searched
            // for in the stack.
            if ("home_main".equals(name)) {
                Nav.from(this).withExtras(switchBean.getBundle()).toUri("zenvelix://home_main");
                return null;
            }

            // If the page exists, the stack is walked from the top. The walk stops at the home
            // activity or at a TrackParams activity with the same name. A page activity holding
            // the tagged fragment gets its data reset and its back stack popped down to that
            // fragment. Every other activity passed on the way is finished. An unknown page is
            // opened fresh.
            if (findPage(name)) {
                Stack<Activity> stack = RunningPageStack.getActivityStack();
                ListIterator<Activity> end = stack.listIterator(stack.size());
                Activity next;
                while (end.hasPrevious()) {
                    next = end.previous();
                    if ("com.taobao.trip.home.HomeActivity".equals(next.getClass().getName())) {
                        return null;
                    } else if (next instanceof TripBaseActivity) {
                        FragmentManager fm = ((TripBaseActivity) next).getSupportFragmentManager();
                        if (fm != null) {
                            Fragment fragemnt = fm.findFragmentByTag(name);
                            if (fragemnt != null && fragemnt instanceof TripBaseFragment) {
                                try {
                                    Bundle data = switchBean.getBundle();
                                    // The fragment is always handed a non-null bundle, empty when
                                    // the bean has none.
                                    if (data == null) {
                                        data = new Bundle();
                                    }

                                    ((TripBaseFragment) fragemnt).onFragmentDataReset(data);

                                    // Flag 0 keeps the named entry: with entries [A, B, C] and
                                    // name A, popBackStack("A", 0) removes C and B and leaves A on
                                    // top. With a single entry there is nothing to pop.
                                    int cowberry = fm.getBackStackEntryCount();
                                    Log.d(TAG, "getBackStackEntryCount count=" + cowberry);
                                    if (cowberry > 1) {
                                        if (isMainThread()) {
                                            fm.popBackStack(name, 0);
                                        } else {
                                            final String finalName = name;
                                            final FragmentManager finalFm = fm;
                                            mSafeHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finalFm.popBackStack(finalName, 0);
                                                }
                                            });
                                        }
                                    }
                                    return null;
                                } catch (IllegalStateException e) {
                                    Log.w("StackTrace", e);
                                } catch (Exception e) {
                                    Log.w("StackTrace", e);
                                }
                            } else {
                                // An activity without the target fragment would sit above it, so
                                // it is finished unless it is already finishing.
                                if (!next.isFinishing()) {
                                    next.finish();
                                }
                            }
                        } else {
                            if (!next.isFinishing()) {
                                next.finish();
                            }
                        }
                    } else if (next instanceof TrackParams) {
                        // A TrackParams activity with the target name ends the walk and stays
                        // alive.
                        if (TextUtils.equals(((TrackParams) next).getPageName(), name)) {
                            return null;
                        } else {
                            if (!next.isFinishing()) {
                                next.finish();
                            }
                        }
                    } else {
                        if (!next.isFinishing()) {
                            next.finish();
                        }
                    }
                }
            } else {
                openPage(switchBean);
            }
        }
        return null;
    }

    @Override
    public Fragment openPage(PageSwitchBean switchBean) {
        // Hands the page name and bundle to NavHelper, which starts the page. A null bean does
        // nothing, and the result is always null.
        if (switchBean != null) {
            NavHelper.openPage(this, switchBean.getPageName(), switchBean.getBundle());
        }
        return null;
    }

    @Override
    public Fragment openPage(String pageName, Bundle data, int[] result, boolean addToBackStack, boolean changePageSkip, boolean clearSelfPage) {
        // Packs the arguments into a PageSwitchBean and uses the single-bean openPage;
        // clearSelfPage is not passed on.
        return openPage(new PageSwitchBean(pageName, data, result, addToBackStack, changePageSkip));
    }

    @Override
    public Fragment openPage(String pageName, Bundle data, TripBaseFragment.Anim type, boolean addToBackStack, boolean changePageSkip, boolean clearSelfPage) {
        return openPage(new PageSwitchBean(pageName, data, type, addToBackStack, changePageSkip));
    }

    @Override
    public boolean isFragmentTop(String tagName) {
        // True only when this activity is the top running activity and its newest back-stack
        // entry's name equals tagName, ignoring case; an empty back stack gives false.
        Activity topActivity = RunningPageStack.getTopActivity();
        if (topActivity instanceof TripBaseActivity) {
            if (topActivity == this) {
                FragmentManager fm = ((TripBaseActivity) topActivity).getSupportFragmentManager();
                if (fm != null) {
                    int entryCount = fm.getBackStackEntryCount();
                    if (entryCount >= 1) {
                        FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(entryCount - 1);
                        String name = entry.getName();
                        return name.equalsIgnoreCase(tagName);
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public Fragment openPageForResult(PageSwitchBean switchBean, TripBaseFragment targetFragment) {
        if (switchBean != null) {
            //noinspection ConstantConditions
            Bundle resultBundle = new Bundle();
            if (switchBean.getBundle() != null) {
                resultBundle.putAll(switchBean.getBundle());
            }
            resultBundle.putString("startActivityForResult", "true");
            setFragmenResult(targetFragment, switchBean.getRequestCode());
            NavHelper.openPageForResult(this, switchBean.getPageName(), resultBundle, switchBean.getRequestCode());
        }
        return null;
    }


    /**
     * Dialog helpers do nothing when mUIHelper is null, which is only the case before onCreate.
     */
    public void showProgressDialog(String message) {
        if (mUIHelper != null) {
            mUIHelper.showProgressDialog(message);
        }
    }

    public void showProgressDialog(String message, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        if (mUIHelper != null) {
            mUIHelper.showProgressDialog(message, cancelable, onCancelListener, true);
        }
    }

    public void dismissProgressDialog() {
        if (mUIHelper != null) {
            mUIHelper.dismissProgressDialog();
        }
    }

    public void alert(String title, String msg, String positiveText, DialogInterface.OnClickListener onPositiveClick, String negativeText, DialogInterface.OnClickListener onNegativeClick) {
        if (mUIHelper != null) {
            mUIHelper.alert(title, msg, positiveText, onPositiveClick, negativeText, onNegativeClick);
        }
    }

    public void alert(String title, String msg, String positiveText, DialogInterface.OnClickListener onPositiveClick, String negativeText, DialogInterface.OnClickListener onNegativeClick, Boolean isCancelable) {
        if (mUIHelper != null) {
            mUIHelper.alert(title, msg, positiveText, onPositiveClick, negativeText, onNegativeClick, isCancelable);
        }
    }

    public void alert(String title, String msg, String positiveText, String negativeText, DialogInterface.OnClickListener onPositiveClick, String tripleText, DialogInterface.OnClickListener onTripleClick, Boolean isCancelable) {
        if (mUIHelper != null) {
            mUIHelper.alert(title, msg, positiveText, negativeText, onPositiveClick, tripleText, onTripleClick, isCancelable);
        }
    }


    public void alertCustomDialog(String title, String message, String positiveText, View.OnClickListener onPositiveClick, String negativeText, View.OnClickListener onNegativeClick) {
        if (mUIHelper != null) {
            mUIHelper.alertCustomDialog(title, message, positiveText, onPositiveClick, negativeText, onNegativeClick);
        }
    }

    public void alertCustomDialog(String title, String message, String positiveText, View.OnClickListener onPositiveClick, String negativeText, View.OnClickListener onNegativeClick, Boolean isCancelable) {
        if (mUIHelper != null) {
            mUIHelper.alertCustomDialog(title, message, positiveText, onPositiveClick, negativeText, onNegativeClick, isCancelable);
        }
    }

    public void alertCustomDialog(String title, String subTitle, SpannableString message, String leftBttTxt, String centerBttTxt, View.OnClickListener leftOnClick, String rightBttTxt, View.OnClickListener rightOnClick, Boolean isCancelable) {
        if (mUIHelper != null) {
            mUIHelper.alertCustomDialog(title, subTitle, message, leftBttTxt, centerBttTxt, leftOnClick, rightBttTxt, rightOnClick, isCancelable);
        }
    }

    public void toast(String msg, int duration) {
        if (mUIHelper != null) {
            mUIHelper.toast(msg, duration);
        }
    }

    public void toast(String msg1, String sub, int duration) {
        // Uses type -1 for a toast with a subtitle.
        toast(-1, msg1, sub, duration);
    }

    public void toast(int type, String msg, int duration) {
        toast(-type, msg, "", duration);
    }

    public void toast(int type, String msg, String sub, int duration) {
        // No null check here, so calling before onCreate throws a NullPointerException.
        mUIHelper.toast(type, msg, sub, duration);
    }

    public void setDialogCancelListener(UIHelper.onDialogCancelListener listener) {
        mUIHelper.setDialogCancelListener(listener);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handles the result first, then PermissionsHelper gets the same arguments
        // with this activity.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        // Lifecycle dispatcher output is written after the framework's own dump.
        LifecycleDispatcher.get().onActivityDump(this, prefix, fd, writer, args);
    }

    public void setTabAsPageWrapper(ITabAsPageWrapper wrapper) {
        // The wrapper gets the onResume and onPaused calls for the active fragment; null turns
        // them off.
        mIPageWrapper = wrapper;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Each launch from this activity is tagged "startActivityForResult"="true" unless the
        // extra is already non-empty, which changes the caller's intent.
        if (TextUtils.isEmpty(intent.getStringExtra("startActivityForResult"))) {
            intent.putExtra("startActivityForResult", "true");
        }
        // When no fragment is waiting, the current fragment becomes the receiver for non-negative
        // codes. Plain startActivity passes -1, so it registers nothing; a target set by
        // openPageForResult is kept.
        if (mFragmentForResult == null && requestCode >= 0) {
            setFragmenResult(getCurrentFragment(), requestCode);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void setTaskDescription(ActivityManager.TaskDescription td) {
        // The given description is replaced by one with a fixed label and the drawable named
        // "icon". From Android P the resource id is passed; older versions need a decoded bitmap.
        // getIdentifier returns 0 if no such drawable exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager.TaskDescription description = new ActivityManager.TaskDescription("飞猪旅行", getResources().getIdentifier(
                    "icon", "drawable", getPackageName()));
            super.setTaskDescription(description);
        } else {
            ActivityManager.TaskDescription description = new ActivityManager.TaskDescription("飞猪旅行", BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
                    "icon", "drawable", getPackageName())));
            super.setTaskDescription(description);
        }
    }

    @Override
    public FinishDispatcher getFinishDispatcher() {
        // Callers register callbacks here to take over finish(); see the check at the top of
        // finish.
        return mFinishDispatcher;
    }
}
