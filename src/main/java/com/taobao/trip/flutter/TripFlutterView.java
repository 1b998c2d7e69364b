/*
 * Hosts a Flutter page as a fragment inside an ordinary Android screen. The view is built with
 * TripFlutterViewBuilder, which holds the anchor, url, params and render settings. build() runs
 * the constructor, which registers a local broadcast receiver and an activity lifecycle observer,
 * and then createFlutterFragment, which turns a virtual navigation intent into a
 * TripFlutterFragment. The fragment is placed into this view's own id by addFrag, but only once
 * the view is attached and Flutter initialisation has finished. On stop and destroy the Flutter
 * view's viewport metrics are swapped by reflection for full-screen values, and on resume the copy
 * saved in mViewportMetrics is put back. A local broadcast with a new height and width resizes the
 * container through handleAction.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TripFlutterView extends FrameLayout {

    /**
     * Serves both as the log tag and as the tag given to the fragment when addFrag replaces this
     * container's content.
     */
    public static final String TAG = "TAG_FLUTTER_FRAGMENT";

    /**
     * Broadcast extra read by handleAction. It is only used when its value is a BigDecimal or a
     * Double; any other type leaves the height at 0.
     */
    public static final String INTENT_FILTER_KEY_HEIGHT = "height";

    /**
     * Width counterpart of the height key, with the same rule: only a BigDecimal or a Double is
     * read, and anything else counts as 0.
     */
    public static final String INTENT_FILTER_KEY_WIDTH = "width";

    /**
     * Set to true on the hosting activity's intent by markFlutterViewOnActivity. needResetViewport
     * reads it back from the activity one position below the top of the page stack.
     */
    private static final String KEY_FLUTTER_VIEW_FLAG = "flutter_view_flag";

    /**
     * Builder param key. createFlutterFragment clears isLazyAddFragment when this key holds false,
     * so addFrag then runs straight from the init callback instead of after a 200 ms post.
     */
    public static final String KEY_FLUTTER_LAZY_ADD_FRAGMENT = "lazy_add_fragment";

    /**
     * Action registered in initData. Every live TripFlutterView receives it and passes the intent
     * to handleAction.
     */
    public static final String UPDATE_VIEW_BROADCAST_FILTER = "TRIP_BRIDGE_UPDATE_VIEW_NOTIFICATION";

    /**
     * Broadcast extra whose String value is looked up with FlutterUtil.getPageObject to pick the
     * fragment to resize. Every registered view handles the broadcast, but each acts on the
     * fragment this id resolves to, not on its own mTripFlutterFragment.
     */
    private static final String KEY_UNIQUE_ID = "__container_unique_id_key__";

    private HashMap<String, String> paramsWrapper = new HashMap<>();

    /**
     * The Flutter fragment that fixDialogFragment paused when the anchoring DialogFragment
     * resumed. It is kept so that the same fragment can be resumed when the dialog is destroyed;
     * null means nothing is currently paused.
     */
    private TripFlutterFragment mLastVisibleFlutterFragment = null;

    /**
     * When true, onAttachedToWindow delays addFrag by 200 ms. Only createFlutterFragment sets it
     * to false.
     */
    private boolean isLazyAddFragment = true;

    /**
     * initData must run first, because it sets the view id that addFrag later uses as the fragment
     * container. The height of 1 px holds until createFlutterFragment applies the builder's layout
     * params or a broadcast resizes the view.
     */
    public TripFlutterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setBackgroundColor(Color.TRANSPARENT);
    }

    public TripFlutterView(Context context) {
        this(context, null);
    }

    public TripFlutterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Created once, by createFlutterFragment. It stays null when the activity is finishing, the
     * context is not a FragmentActivity, the virtual intent carries no extras, or navigation
     * throws. Every later method checks it for null first.
     */
    private TripFlutterFragment mTripFlutterFragment;
    /**
     * Set only by createFlutterFragment. While it is null, getFragmentManager returns null, which
     * blocks addFrag, onPageEnter and onPageLeave.
     */
    private TripFlutterViewBuilder mBuilder;

    /**
     * Does nothing unless the context is a live FragmentActivity, and in that case the view also
     * gets no id. With no id, getId() is NO_ID, findViewById returns null, and addFrag bails out.
     * The lifecycle observer ties the viewport handling to the activity. ON_STOP with a live
     * activity saves and overrides the metrics, ON_RESUME writes the saved copy back, and
     * ON_DESTROY unregisters the receiver and overrides the metrics only when needResetViewport
     * allows it.
     */
    private void initData(final Context context) {
        if(!(context instanceof FragmentActivity)) return;

        if (((FragmentActivity) context).isFinishing()) {
            return;
        }
        markFlutterViewOnActivity((FragmentActivity) getContext());
        // generateViewId gives this container an id unique within the app. addFrag's
        // replace(getId(), ...) depends on it to target this view rather than another container.
        setId(generateViewId());
        IntentFilter filter = new IntentFilter();
        filter.addAction(TripFlutterView.UPDATE_VIEW_BROADCAST_FILTER);
        // The receiver is registered once per view instance. It is unregistered only in the
        // ON_DESTROY branch below, so it stays active for the whole activity lifetime even if the
        // view is detached.
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, filter);
        ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    UniApi.getLogger().i(TAG, "initData -> mBroadcastReceiver onDestroy");
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver);
                    ((FragmentActivity) context).getLifecycle().removeObserver(this);
                    if (needResetViewport()) {
                        UniApi.getLogger().i(TAG, "initData -> onStateChanged ON_DESTROY 页面销毁时重置窗口");
                        resetViewportMetrics();
                    }
                } else if (event == Lifecycle.Event.ON_STOP) {
                    if (checkActivityFinished()) {
                        UniApi.getLogger().i(TAG, "initData -> onStateChanged ON_STOP activity is finishing or finished \n 上一个页面不执行");
                    } else {
                        UniApi.getLogger().i(TAG, "initData -> onStateChanged ON_STOP 前后台切换是 is finishing or finished \n 上一个页面不执行");
                        resetViewportMetrics();
                    }
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    restoreViewportMetrics();
                }
            }
        });
    }


    /**
     * Snapshot taken by resetViewportMetrics just before it overwrites the live metrics, and
     * written back by restoreViewportMetrics. It is null until the first reset, so a resume before
     * any stop restores nothing. Each new reset replaces the snapshot.
     */
    private FlutterRenderer.ViewportMetrics mViewportMetrics;

    /**
     * 复制ViewportMetrics对象
     */
    private FlutterRenderer.ViewportMetrics deepCopyFromViewportMetrics(FlutterRenderer.ViewportMetrics original) {
        //创建新对象
        FlutterRenderer.ViewportMetrics metrics = new FlutterRenderer.ViewportMetrics();

        // 复制基本类型字段
        metrics.devicePixelRatio = original.devicePixelRatio;
        // A field-by-field copy is needed because resetViewportMetrics mutates the very object it
        // reads. Holding the original reference instead would make the snapshot change too. Fields
        // not listed here keep the defaults of a new ViewportMetrics.
        metrics.width = original.width;
        metrics.height = original.height;
        metrics.viewPaddingTop = original.viewPaddingTop;
        metrics.viewPaddingRight = original.viewPaddingRight;
        metrics.viewPaddingBottom = original.viewPaddingBottom;
        metrics.viewPaddingLeft = original.viewPaddingLeft;
        metrics.viewInsetTop = original.viewInsetTop;
        metrics.viewInsetRight = original.viewInsetRight;
        metrics.viewInsetBottom = original.viewInsetBottom;
        metrics.viewInsetLeft = original.viewInsetLeft;
        metrics.systemGestureInsetTop = original.systemGestureInsetTop;
        metrics.systemGestureInsetRight = original.systemGestureInsetRight;
        metrics.systemGestureInsetBottom = original.systemGestureInsetBottom;
        metrics.systemGestureInsetLeft = original.systemGestureInsetLeft;
        metrics.physicalTouchSlop = original.physicalTouchSlop;
        return metrics;
    }

    /**
     * 在当前activity的intent上打flutter渲染标记
     */
    private void markFlutterViewOnActivity(FragmentActivity activity) {
        // When the activity has no intent, a fresh one is created. It is set back on the activity
        // so that the flag can be read later through getIntent by needResetViewport.
        Intent intent = activity.getIntent();
        if (null == intent) {
            intent = new Intent();
        }
        intent.putExtra(KEY_FLUTTER_VIEW_FLAG, true);
        activity.setIntent(intent);
    }

    /**
     * 是否需要重置Viewport
     * 如果上一个页面是flutter页面则无需重置窗口
     */
    private boolean needResetViewport() {
        // Starts as true and turns false only when the activity second from the top is alive, not
        // finishing, and carries the flag set to true. The stack must hold more than two
        // activities. For example, with the stack [Main, FlutterHost, Current], index 1
        // (FlutterHost) is checked; with only two activities nothing is checked and the result is
        // true. An exception is logged and the result stays true.
        boolean flutterViewFlag = true;
        try {
            if (RunningPageStack.getActivityStack().size() > 2) {
                Activity lastActivity = RunningPageStack.getActivityStack().get(RunningPageStack.getActivityStack().size() - 2);
                if (null != lastActivity && !lastActivity.isDestroyed() && !lastActivity.isFinishing()) {
                    if (null != lastActivity.getIntent() && lastActivity.getIntent().hasExtra(KEY_FLUTTER_VIEW_FLAG)) {
                        boolean oldFlag = lastActivity.getIntent().getBooleanExtra(KEY_FLUTTER_VIEW_FLAG, false);
                        if (oldFlag) {
                            flutterViewFlag = false;
                        }
                        UniApi.getLogger().i(TAG, "needResetViewport -> lastActivity= " + lastActivity.getLocalClassName() + ", flutterViewFlag=" + oldFlag);
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "needResetViewport -> e=" + e);
        }
        UniApi.getLogger().i(TAG, "needResetViewport -> flutterViewFlag=" + flutterViewFlag);
        return flutterViewFlag;
    }

    /**
     * Called by build right after the constructor, so the fragment exists before the view is
     * attached. It stores the builder and applies its layout params. It then hooks the
     * DialogFragment lifecycle, converts the params to strings, asks the navigator for a virtual
     * intent, and builds the fragment from that intent's extras.
     */
    private void createFlutterFragment(TripFlutterViewBuilder builder) {
        if (checkActivityFinished()) {
            UniApi.getLogger().i(TAG, "createFlutterFragment -> activity is finishing or finished");
            return;
        }
        if (!(getContext() instanceof FragmentActivity)) {
            UniApi.getLogger().e(TAG, "initData -> createFlutterFragment 请使用FragmentActivity");
            return;
        }
        mBuilder = builder;

        // Lazy adding is on by default and is turned off only when the param is present and false,
        // given as a Boolean or as the string "false".
        if (mBuilder.params.containsKey(KEY_FLUTTER_LAZY_ADD_FRAGMENT)
                && "false".equals(String.valueOf(mBuilder.params.get(KEY_FLUTTER_LAZY_ADD_FRAGMENT)))) {
            isLazyAddFragment = false;
        }
        setLayoutParams(mBuilder.layoutParams);
        fixDialogFragment();
        // Only entries with String keys and non-null values survive, and each value is turned into
        // a string with toString. For example, {"id": 42, 7: "x", "k": null} becomes {"id": "42"}.
        // This local map is the one used from here on.
        HashMap<String, String> paramsWrapper = new HashMap<>();
        if (null != mBuilder.params) {
            for (Object object : mBuilder.params.keySet()) {
                if (object instanceof String && null != mBuilder.params.get(object)) {
                    paramsWrapper.put(object.toString(), mBuilder.params.get(object).toString());
                }
            }
        }
        try {
            Intent virtualIntent = UniApi.getNavigator().virtualNav(getContext(), "page://flutter_view" + verifyBuildUrl(), mapToBundle(paramsWrapper));
            // Must run before getExtras below, because it folds the query parameters of an http or
            // https "url" extra into the intent's extras.
            processFlutterPageArgs(virtualIntent);
            Bundle intentExtras = virtualIntent.getExtras();
            if (intentExtras != null) {
                mTripFlutterFragment = buildFlutterPageFragment(intentExtras, mBuilder.url);
                UniApi.getLogger().i(TAG, "createFlutterFragment -> virtualIntent = " + virtualIntent.getExtras().toString());
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "createFlutterFragment -> e=" + e);
        }
    }

    /**
     * Adds a leading slash in place on mBuilder.url, so the default url that
     * buildFlutterPageFragment receives also starts with "/". An empty or null url is returned
     * unchanged.
     */
    private String verifyBuildUrl() {
        if (!TextUtils.isEmpty(mBuilder.url) && !mBuilder.url.startsWith("/")) {
            mBuilder.url = "/" + mBuilder.url;
        }
        return mBuilder.url;
    }

    /**
     * 重置Viewport
     * 通过反射更换FlutterView中viewportMetrics的参数值
     */
    private void resetViewportMetrics() {
        // Reads the FlutterView's private "viewportMetrics" field through reflection and saves a
        // copy first. It then sets the real screen height and width, and zeroes the bottom padding
        // when a navigation bar is detected. The same object is written back to the field and
        // pushed to the engine's renderer so that Flutter lays out at the new size. If the view or
        // fragment is missing, nothing changes; an exception is logged and leaves the snapshot as
        // it was.
        try {
            if (null != mTripFlutterFragment && null != mTripFlutterFragment.getFlutterView()) {
                FlutterRenderer.ViewportMetrics metrics = (FlutterRenderer.ViewportMetrics) ReflectionUtils.getFieldValue(mTripFlutterFragment.getFlutterView(), "viewportMetrics");
                UniApi.getLogger().i(TAG, "resetViewportMetrics -> getRealHeight=" + getRealHeight() + ", getRealWidth=" + getRealWidth());
                mViewportMetrics = deepCopyFromViewportMetrics(metrics);
                metrics.height = getRealHeight();
                metrics.width = getRealWidth();
                if ((boolean) checkContainsNavigationBar().first) {
                    metrics.viewPaddingBottom = 0;
                }
                ReflectionUtils.setFieldValue(mTripFlutterFragment.getFlutterView(), "viewportMetrics", metrics);
                if (mTripFlutterFragment.getFlutterEngine() != null) {
                    mTripFlutterFragment.getFlutterEngine().getRenderer().setViewportMetrics(metrics);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "resetViewportMetrics -> e=" + e);
            e.printStackTrace();
        }
    }

    /**
     * 检测底部导航栏
     */
    private Pair<Boolean, Integer> checkContainsNavigationBar() {
        // Returns a pair of (bar present, bar height in px). A device with neither a permanent
        // menu key nor a back key is always treated as having a bar. The height is computed either
        // way from the real display height and the visible frame. For example, a 2400 px display
        // whose visible frame ends at 2274 gives 126. A status bar height of 0 falls back to 30
        // dp.
        boolean checkContainsNavigationBar = false;
        int navigationBarHeight = 0;
        try {
            Rect rect = new Rect();
            getWindowVisibleDisplayFrame(rect);
            Display display = ((WindowManager) StaticContext.context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            int statusHeight = StatusBarUtils.getStatusBarHeight(StaticContext.context());
            if (statusHeight == 0) {
                statusHeight = UiUtils.dip2px(30);
            }
            boolean hasMenuKey = ViewConfiguration.get(StaticContext.context()).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!hasMenuKey && !hasBackKey) {
                checkContainsNavigationBar = true;
            } else {
                // rect is the window's visible display frame, whose bottom stops above a navigation
                // bar; this check holds when the gap below it is taller than the status bar.
                if (rect.bottom + statusHeight - dm.heightPixels < 0) {
                    checkContainsNavigationBar = true;
                }
            }
            // The screen height below the visible frame, i.e. the navigation bar's height.
            navigationBarHeight = dm.heightPixels - rect.bottom;
            UniApi.getLogger().i(TAG, "checkContainsNavigationBar -> checkContainsNavigationBar=" + checkContainsNavigationBar + ", navigationBarHeight=" + navigationBarHeight);
        } catch (Exception e) {
            UniApi.getLogger().i(TAG, "checkContainsNavigationBar -> Exception e =" + e.toString());
            // Reached only when something throws after the flag was already set. In that case the
            // missing height is replaced with 30 dp.
            if (checkContainsNavigationBar && navigationBarHeight == 0) {
                navigationBarHeight = UiUtils.dip2px(30);
            }
        }
        return new Pair<>(checkContainsNavigationBar, navigationBarHeight);
    }

    /**
     * 恢复FlutterView的窗口属性
     */
    private void restoreViewportMetrics() {
        // Puts the snapshot from the last reset back into the FlutterView field and the renderer.
        // The snapshot is not cleared, so repeated resumes write the same values until the next
        // reset replaces it.
        try {
            if (null != mTripFlutterFragment && null != mTripFlutterFragment.getFlutterView() && null != mViewportMetrics) {
                UniApi.getLogger().i(TAG, "restoreViewportMetrics -> getRealHeight=" + mViewportMetrics.height + ", getRealWidth=" + mViewportMetrics.width);
                ReflectionUtils.setFieldValue(mTripFlutterFragment.getFlutterView(), "viewportMetrics", mViewportMetrics);
                if (mTripFlutterFragment.getFlutterEngine() != null) {
                    mTripFlutterFragment.getFlutterEngine().getRenderer().setViewportMetrics(mViewportMetrics);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "restoreViewportMetrics -> e=" + e);
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕真实宽度
     */
    public int getRealWidth() {
        // Uses getRealMetrics, so the width covers the whole default display, system bars
        // included. If that throws, it falls back to UiUtils.getScreenWidth.
        int width = 0;
        try {
            Display display = ((WindowManager) StaticContext.context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            width = dm.widthPixels;
            UniApi.getLogger().e(TAG, "getRealWidth -> " + width);
        } catch (Exception e) {
            width = (int) UiUtils.getScreenWidth(StaticContext.context());
        }
        return width;
    }

    /**
     * 获取屏幕真实高度，存在底部导航栏时减去导航栏高度
     */
    public int getRealHeight() {
        // Full real display height minus the navigation bar height when checkContainsNavigationBar
        // reports one. For example, 2400 with a 126 px bar gives 2274. On an exception it falls
        // back to the screen height plus the status bar height.
        int height = 0;
        try {
            Display display = ((WindowManager) StaticContext.context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            height = dm.heightPixels;
            if ((boolean) checkContainsNavigationBar().first) {
                height -= (int) checkContainsNavigationBar().second;
            }
            UniApi.getLogger().e(TAG, "getRealHeight -> " + height);
        } catch (Exception e) {
            height = (int) (UiUtils.getScreenHeight(StaticContext.context()) + StatusBarUtils.getStatusBarHeight(StaticContext.context()));
        }
        return height;
    }

    /**
     * Acts only when the intent's data host is flutter_view or flutter_transparent and a non-empty
     * "url" extra has an http or https scheme. Each query parameter becomes a String extra,
     * overwriting an extra of the same name; a query of a=1&b=2 adds a="1" and b="2".
     */
    private void processFlutterPageArgs(Intent virtualIntent) {
        if (virtualIntent == null || virtualIntent.getData() == null) {
            return;
        }
        if (StringUtils.multiEquals(virtualIntent.getData().getHost(), "flutter_view", "flutter_transparent") == false) {
            return;
        }
        String url = virtualIntent.getStringExtra("url");
        Bundle bundle = virtualIntent.getExtras();
        if (bundle == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (StringUtils.multiEquals(uri.getScheme(), "http", "https")) {
                Set<String> queryNames = uri.getQueryParameterNames();
                for (String name : queryNames) {
                    bundle.putString(name, uri.getQueryParameter(name));
                }
                // Intent.getExtras returns a copy, so the edited bundle must be put back for the
                // new entries to reach the intent.
                virtualIntent.putExtras(bundle);
            }
        }
    }

    /**
     * True only when un_flutter is the string "true" or the boolean true and flutter_path is
     * non-empty. A null bundle gives false.
     */
    private boolean checkFlutterPage(Bundle params) {
        return params != null && ("true".equals(params.getString("un_flutter")) || params.getBoolean("un_flutter", false)) && !TextUtils.isEmpty(params.getString("flutter_path"));
    }

    /**
     * A flutter_path extra takes priority over the builder's url. Every extra is read with
     * getString, so values that are not strings end up as null in the map. The whole map is sent
     * to Flutter as a single JSON string under "__flutter_arguments__". The cached-engine builder
     * is given TripFlutterFragment.class, which is why the result can be cast.
     */
    private TripFlutterFragment buildFlutterPageFragment(Bundle params, String defaultUrl) {
        String url = params.getString("flutter_path");
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        Map map = new HashMap();
        for (String key : params.keySet()) {
            map.put(key, params.getString(key));
        }
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("__flutter_arguments__", JSON.toJSONString(map));
        return (TripFlutterFragment) new FlutterBoostFragment.CachedEngineFragmentBuilder(TripFlutterFragment.class)
                .renderMode(mBuilder.renderMode)
                .transparencyMode(mBuilder.transparencyMode)
                .url(url)
                .urlParams(urlParams)
                .build();
    }

    private Bundle mapToBundle(Map<String, String> paramsWrapper) {
        Bundle extra = new Bundle();
        for (String key : paramsWrapper.keySet()) {
            extra.putString(key, paramsWrapper.get(key));
        }
        return extra;
    }

    /**
     * Chooses the manager on every call, so the result follows the anchor's current state. An
     * anchor activity that is not finishing gives its support manager. An added anchor fragment
     * gives its child manager, which nests the Flutter fragment inside it. Any other anchor, such
     * as a Dialog or a detached fragment, gives null. Without an anchor, a FragmentActivity
     * context from the deprecated constructor is used.
     */
    private FragmentManager getFragmentManager() {
        if (mBuilder == null) {
            return null;
        }
        if (mBuilder.mAnchor != null) {
            if (mBuilder.mAnchor instanceof FragmentActivity && !((FragmentActivity) mBuilder.mAnchor).isFinishing()) {
                return ((FragmentActivity) mBuilder.mAnchor).getSupportFragmentManager();
            } else if (mBuilder.mAnchor instanceof Fragment && ((Fragment) mBuilder.mAnchor).isAdded()) {
                return ((Fragment) mBuilder.mAnchor).getChildFragmentManager();
            }
            UniApi.getLogger().e(TAG, "getFragmentManager -> FragmentManager is null");
            return null;
        } else if (mBuilder.mContext != null && mBuilder.mContext instanceof FragmentActivity) {
            return ((FragmentActivity) mBuilder.mContext).getSupportFragmentManager();
        }
        return null;
    }

    /**
     * Acts only when the anchor is a DialogFragment. On the dialog's resume it pauses the fragment
     * returned by TripFlutterFragment.getCurrentFlutterFragment, at most once, because the null
     * check blocks repeat pauses, and remembers it. On the dialog's destroy it resumes that
     * fragment and removes the observer.
     */
    private void fixDialogFragment() {
        try {
            if (mBuilder.mAnchor instanceof DialogFragment) {
                ((DialogFragment) mBuilder.mAnchor).getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            ((DialogFragment) mBuilder.mAnchor).getLifecycle().removeObserver(this);
                            if (mLastVisibleFlutterFragment != null) {
                                UniApi.getLogger().i(TAG, "fixDialogFragment -> 补偿生命周期 上一个FlutterFragment恢复");
                                mLastVisibleFlutterFragment.onResume();
                                mLastVisibleFlutterFragment = null;
                            }
                        } else if (event == Lifecycle.Event.ON_RESUME) {
                            if (mLastVisibleFlutterFragment == null) {
                                UniApi.getLogger().i(TAG, "fixDialogFragment -> 补偿生命周期 上一个FlutterFragment暂停");
                                TripFlutterFragment flutterFragment = TripFlutterFragment.getCurrentFlutterFragment();
                                if (flutterFragment != null) {
                                    flutterFragment.onPause();
                                    mLastVisibleFlutterFragment = flutterFragment;
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            UniApi.getLogger().i(TAG, "fixDialogFragment -> 补偿逻辑出现异常 e=" + e.toString());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UniApi.getLogger().i(TAG, "onAttachedToWindow");
        //延迟到Flutter初始化完成之后再加载Fragment
        InitFlutterWork.checkInit(() -> {
            if (isLazyAddFragment) {
                postDelayed(TripFlutterView.this::addFrag, 200);
            } else {
                //直接同步加载FlutterFragment
                addFrag();
            }
        });
    }

    /**
     * findViewById(getId()) finds this view itself, so the first two checks confirm it still has
     * an id and is still attached when the delayed call runs. replace puts the fragment into this
     * container under TAG. commit is asynchronous, so the fragment is added later on the main
     * thread.
     */
    private void addFrag() {
        try {
            if (findViewById(getId()) == null ||
                    !findViewById(getId()).isAttachedToWindow() ||
                    getFragmentManager() == null ||
                    null == mTripFlutterFragment ||
                    checkActivityFinished()) {
                UniApi.getLogger().e(TAG, "addFrag -> fragment is not attached to window");
                return;
            }
            getFragmentManager().beginTransaction().replace(getId(),
                    mTripFlutterFragment, TAG).commit();
            UniApi.getLogger().i(TAG, "addFrag -> fragment attached success");
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "addFrag -> error=" + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UniApi.getLogger().i(TAG, "onDetachedFromWindow");
    }

    @Deprecated
    public TripFlutterFragment getTripFlutterFragment() {
        return mTripFlutterFragment;
    }

    /**
     * Returns false until addFrag's transaction has run and the fragment is added.
     */
    public boolean isFlutterFragmentAdded() {
        if (mTripFlutterFragment != null) {
            return mTripFlutterFragment.isAdded();
        }
        return false;
    }

    /**
     * Results are forwarded only to an added fragment; results that arrive before addFrag has run
     * are not delivered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTripFlutterFragment != null && mTripFlutterFragment.isAdded()) {
            mTripFlutterFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public HashMap<String, String> getParamsWrapper() {
        return paramsWrapper;
    }

    /**
     * 业务页面进入到当前页面
     */
    public void onPageEnter() {
        // Shows the fragment only when it is currently hidden, undoing onPageLeave. In every other
        // case it only logs. It does nothing while the activity is finishing or destroyed.
        UniApi.getLogger().i(TAG, "onPageEnter");
        try {
            if (checkActivityFinished()) {
                UniApi.getLogger().i(TAG, "onPageEnter activity is finishing or finished");
                return;
            }
            if (getFragmentManager() == null || null == mTripFlutterFragment || !mTripFlutterFragment.isHidden()) {
                UniApi.getLogger().e(TAG, "onPageEnter -> 请使用FragmentActivity");
            } else {
                getFragmentManager().beginTransaction().show(mTripFlutterFragment).commit();
                UniApi.getLogger().i(TAG, "onPageEnter fragment show");
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "onPageEnter -> e=" + e);
        }
    }

    /**
     * 当前页面离开进入下一个业务页面
     */
    public void onPageLeave() {
        // Hides the fragment only when it is currently visible, so repeated calls do not stack
        // hide transactions. It does nothing while the activity is finishing or destroyed.
        UniApi.getLogger().i(TAG, "onPageLeave");
        try {
            if (checkActivityFinished()) {
                UniApi.getLogger().i(TAG, "onPageLeave activity is finishing or finished");
                return;
            }
            if (getFragmentManager() == null || null == mTripFlutterFragment || mTripFlutterFragment.isHidden()) {
                UniApi.getLogger().e(TAG, "onPageLeave ->  请使用FragmentActivity");
            } else {
                getFragmentManager().beginTransaction().hide(mTripFlutterFragment).commit();
                UniApi.getLogger().i(TAG, "onPageLeave fragment hide");
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "onPageLeave -> e=" + e);
        }
    }

    /**
     * Always false for a context that is not an Activity, so callers go ahead in that case.
     */
    private boolean checkActivityFinished() {
        boolean result = false;
        if (getContext() instanceof Activity) {
            result = ((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed();
            UniApi.getLogger().i(TAG, "checkActivityFinished -> activity=" + ((Activity) getContext()).getLocalClassName() + ", finish result=" + result);
        }
        return result;
    }

    /**
     * Works on the parent of the target fragment's view, which is the container the fragment was
     * placed in. Height and width are taken from BigDecimal or Double extras. The final height
     * follows the rules commented below, the container's layout params are updated, and the width
     * is never applied.
     */
    private void handleAction(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            UniApi.getLogger().e(TAG, "handleAction -> intent has none params");
            return;
        }
        try {
            Bundle bundle = intent.getExtras();
            TripFlutterFragment fragment = (TripFlutterFragment) FlutterUtil.getPageObject((String) bundle.get(KEY_UNIQUE_ID));
            UniApi.getLogger().i(TAG, "handleAction -> bundle =" + bundle.toString());
            if (fragment instanceof TripFlutterFragment &&
                    fragment.getView() != null &&
                    fragment.getView().getParent() instanceof ViewGroup) {
                float result_height = 0f;
                float result_width = 0f;
                ViewGroup.LayoutParams layoutParams = ((ViewGroup) fragment.getView().getParent()).getLayoutParams();
                View view = ((ViewGroup) fragment.getView().getParent());
                if (bundle.get(INTENT_FILTER_KEY_HEIGHT) instanceof BigDecimal) {
                    result_height = ((BigDecimal) bundle.get(INTENT_FILTER_KEY_HEIGHT)).floatValue();
                } else if (bundle.get(INTENT_FILTER_KEY_HEIGHT) instanceof Double) {
                    result_height = ((Double) bundle.get(INTENT_FILTER_KEY_HEIGHT)).floatValue();
                } else {
                    UniApi.getLogger().e(TAG, "handleAction -> 类型转换出错 result height" + bundle.get(INTENT_FILTER_KEY_HEIGHT));
                }
                if (bundle.get(INTENT_FILTER_KEY_WIDTH) instanceof BigDecimal) {
                    result_width = ((BigDecimal) bundle.get(INTENT_FILTER_KEY_WIDTH)).floatValue();
                } else if (bundle.get(INTENT_FILTER_KEY_WIDTH) instanceof Double) {
                    result_width = ((Double) bundle.get(INTENT_FILTER_KEY_WIDTH)).floatValue();
                } else {
                    UniApi.getLogger().e(TAG, "handleAction -> 类型转换出错 result width" + bundle.get(INTENT_FILTER_KEY_WIDTH));
                }
                int measureHeight = view.getMeasuredHeight();
                int measureWidth = view.getMeasuredWidth();
                UniApi.getLogger().i(TAG, "handleAction -> container measureHeight=" + measureHeight + ",measureWidth=" + measureWidth);
                // Stays at 1 px when the height extra is missing, of the wrong type, or not
                // positive, which collapses the container as at creation.
                int finalHeight = 1;
                // The new height keeps Flutter's aspect ratio at the container's measured width.
                // For example, a width of 1080 with Flutter 375x200 gives 1080*200/375 = 576 px.
                if (result_height > 0) {
                    if (measureWidth > 0 && result_width > 0) {
                        finalHeight = (int) ((measureWidth * result_height / result_width) * 1.0f);
                    } else {
                        // When the container has not been measured yet, or no Flutter width came,
                        // the Flutter height in dp is converted straight to pixels instead.
                        UniApi.getLogger().e(TAG, "handleAction -> container 容器高度获取异常，采用Flutter高度兜底");
                        finalHeight = dpToPx(fragment.getActivity(), result_height);
                    }
                }
                UniApi.getLogger().i(TAG, "handleAction -> finalHeight =" + finalHeight + ",finalWidth=" + result_width);
                layoutParams.height = finalHeight;
                view.setLayoutParams(layoutParams);
            } else {
                UniApi.getLogger().e(TAG, "handleAction -> fragment is null or invalid type");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e(TAG, "handleAction -> Exception e=" + e.toString());
        }
    }

    /**
     * Created per view instance. It is the object that initData registers and unregisters, and
     * each broadcast it receives is passed straight to handleAction.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleAction(intent);
        }
    };

    /**
     * Rounds half up by adding 0.5 before truncating. For example, 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static float pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return px / density + 0.5f;
    }

    /**
     * Collects the settings for one view. The defaults are MATCH_PARENT by 1 px layout params,
     * texture rendering, a transparent background, an empty url and empty params. Setters return
     * this for chaining, and build() creates the view and its fragment.
     */
    public static class TripFlutterViewBuilder {

        private Context mContext;

        /**
         * Decides the fragment manager (activity or child fragment) and whether fixDialogFragment
         * hooks a dialog lifecycle. A plain Dialog is rejected in build.
         */
        private Object mAnchor;

        private ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

        private io.flutter.embedding.android.RenderMode renderMode = io.flutter.embedding.android.RenderMode.texture;

        private io.flutter.embedding.android.TransparencyMode transparencyMode = io.flutter.embedding.android.TransparencyMode.transparent;

        private String url = "";

        private Map params = new HashMap();

        @Deprecated
        public TripFlutterViewBuilder(Context context) {
            mContext = context;
        }

        public TripFlutterViewBuilder(Object anchor) {
            mAnchor = anchor;
        }

        /**
         * Maps the builder's own enum onto Flutter's. A null mode leaves the current value
         * unchanged.
         */
        public TripFlutterViewBuilder renderMode(RenderMode mode) {
            if (mode == RenderMode.surface) {
                renderMode = io.flutter.embedding.android.RenderMode.surface;
            } else if (mode == RenderMode.texture) {
                renderMode = io.flutter.embedding.android.RenderMode.texture;
            } else if (mode == RenderMode.image) {
                renderMode = io.flutter.embedding.android.RenderMode.image;
            }
            return this;
        }

        public TripFlutterViewBuilder url(String url) {
            this.url = url;
            return this;
        }

        public TripFlutterViewBuilder params(Map params) {
            this.params = params;
            return this;
        }

        /**
         * Maps the builder's own enum onto Flutter's. A null mode keeps the previous value, which
         * is transparent by default.
         */
        public TripFlutterViewBuilder transparencyMode(TransparencyMode mode) {
            if (mode == TransparencyMode.opaque) {
                transparencyMode = io.flutter.embedding.android.TransparencyMode.opaque;
            } else if (mode == TransparencyMode.transparent) {
                transparencyMode = io.flutter.embedding.android.TransparencyMode.transparent;
            }
            return this;
        }

        public TripFlutterViewBuilder containerLayoutParams(ViewGroup.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * An explicit context from the deprecated constructor wins. Otherwise a FragmentActivity
         * anchor is used directly, or a Fragment anchor's activity is used. A Fragment that is not
         * attached gives a null activity, so the result is null. A Dialog anchor throws in
         * debuggable builds and returns null otherwise.
         */
        public TripFlutterView build() {
            if (null == mContext && mAnchor instanceof FragmentActivity) {
                mContext = (Context) mAnchor;
            } else if (null == mContext && mAnchor instanceof Fragment) {
                mContext = ((Fragment) mAnchor).getActivity();
            } else if (null == mContext && mAnchor instanceof Dialog) {
                UniApi.getLogger().e(TAG, "error -> 不要使用Dialog, 请使用DialogFragment");
                if (EnvironUtils.debuggable()) {
                    throw new RuntimeException(TAG + ":请使用DialogFragment !!!");
                }
            }
            if (mContext == null) {
                UniApi.getLogger().e(TAG, "mContext is null");
                return null;
            } else {
                TripFlutterView flutterView = new TripFlutterView(mContext);
                flutterView.createFlutterFragment(TripFlutterViewBuilder.this);
                return flutterView;
            }
        }

        /**
         * Builder-side values that transparencyMode translates to Flutter's TransparencyMode.
         */
        public enum TransparencyMode {
            opaque,
            transparent
        }

        /**
         * Builder-side values that renderMode translates to Flutter's RenderMode.
         */
        public enum RenderMode {
            surface,
            texture,
            image,
        }
    }
}
