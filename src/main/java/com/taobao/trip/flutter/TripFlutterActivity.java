/*
 * Hosts a Flutter page inside an Android activity, either full screen or as a draggable
 * half-screen overlay, and keeps a native stack of the pages shown inside that one Flutter
 * container. onCreate validates the launch Intent through isParamValid, which fills flutterPath,
 * originalUrl and the overlay settings. Once Flutter initialization completes, it builds a
 * cached-engine FlutterBoost fragment tagged "base" and pushes it as the bottom of pageStack. Page
 * queries (URL, params, name, spm) read the top of pageStack, while pushInnerPage and pop keep
 * that stack in step with the Flutter router and dispatch lifecycle events. Back presses, activity
 * results and poplayer events are forwarded to the "base" fragment, and overlay state changes are
 * sent out as overlay broadcasts.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.Messages;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.btrip.R;
import com.taobao.highavailable.HighAvailablePlugin;
import com.taobao.trip.flutter.utils.FlutterUtil;
import com.taobao.trip.flutter.utils.MethodChannelManager;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.AppLogger;
import mivevan.android.page.BaseFitDensityActivity;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.poplayer.OnPoplayerEvent;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.poplayer.PoplayerExtraParams;
import mivevan.android.router.Anim;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.ZenvelixPageGroup;
import mivevan.android.router.ZenvelixPageLifecycleDispatcher;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.refresh.H5OverlayContainer;
import mivevan.android.unicorn.refresh.H5PullableView;
import mivevan.android.unicorn.refresh.OverScrollListener;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.plugin.platform.PlatformViewsController;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import java9.util.concurrent.CompletableFuture;

/**
 * Implements the page-group, poplayer, share and pullable-view interfaces mostly by delegating to
 * the fragment tagged "base" or to the top of pageStack. Those methods return null when that
 * fragment is missing or of another type.
 */
public class TripFlutterActivity extends BaseFitDensityActivity implements ZenvelixPageGroup, PoplayerExtraParams, IGetShareContent, OnPoplayerEvent, H5PullableView {

    /**
     * Static counter shared by every instance; each new activity takes the current value for its
     * logger tag and then increments it, so the first logger is tagged FLU1 and the next FLU2.
     */
    public static int globalLogId = 1;
    private AppLogger logger = GetIt.get(AppLogger.Builder.class).build("TripFlutter", "FLU" + globalLogId ++);

    /**
     * Overlay settings start at these defaults and are overwritten from the _fli_overlay* query
     * parameters in isParamValid when the route is a flutter_view or flutter_transparent URI; the
     * meta-data route leaves the defaults in place.
     */
    protected boolean isOverlay = false;
    protected boolean overlayDisableScroll = false;
    /**
     * Any parseable float is accepted here without clamping, unlike overlayRadius, and is passed
     * as given to the overlay container's setContentView.
     */
    protected float overlayRatio = 0.2F;
    protected boolean overlayTapClose = true;
    /**
     * Corner radius in dp, converted with UiUtils.dip2px each time the outline is drawn;
     * isParamValid caps parsed values at 50.
     */
    protected float overlayRadius = 12F;
    /**
     * flutterPath is the route handed to the fragment builder as its url; originalUrl is the URL
     * whose query parameters become Flutter arguments.
     */
    private String flutterPath;
    private String originalUrl;

    /**
     * Built once by getOverlayPageParams and then reused, so every overlay broadcast from one
     * activity carries the same Bundle instance.
     */
    private Bundle overlayPageParams;

    /**
     * True when onCreate saw state saved under a different Application instance. Such an activity
     * builds no page and finishes, and onResume, onPause and onDestroy skip most of their work for
     * it.
     */
    private boolean fromExceptionRecover = false;

    /**
     * The bottom entry is the fragment pushed in onCreate. pushInnerPage adds TripFlutterInnerPage
     * entries above it and pop removes them, but pop finishes the activity instead of removing the
     * bottom entry.
     */
    private Stack<ZenvelixPage> pageStack = new Stack<>();

    /**
     * Set only in overlay mode and null otherwise; onBackPressed and onPause check for null before
     * using it.
     */
    private H5OverlayContainer mOverlayContainer;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current Application's hash so that onCreate can tell whether restored state
        // came from this Application instance or an earlier one.
        outState.putInt("APPLICATION", StaticContext.application().hashCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Example: a bundle saved with hash 123 and restored under an Application whose hash is
        // 456 marks this launch as a recovery; a null bundle (a fresh launch) never does.
        fromExceptionRecover = null != savedInstanceState && savedInstanceState.getInt("APPLICATION") != StaticContext.application().hashCode();
        if (fromExceptionRecover) {
            Intent intent = getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                logger.e("onCreate", "fromExceptionRecover: " + data);
                if (data != null) {
                    // Marks the restored URL so tracking skips this page; no fragment is built in
                    // this branch, so the activity finishes below.
                    intent.setData(data.buildUpon().appendQueryParameter("_fli_track_skip", "true").build());
                }
            }
            // Passing null keeps the base activity from restoring fragments that were saved with
            // the old state.
            super.onCreate(null);
            finish();
        } else {
            // isParamValid also fills flutterPath, originalUrl and the overlay fields, so it must
            // run before the fragment builder below reads them.
            if (!isParamValid(this.getIntent())) {
                super.onCreate(null);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", getIntent().getDataString());
                // Reports the rejected URL as a failure to AppMonitor before showing a short
                // toast.
                AppMonitor.Alarm.commitFail("flutter", "invalid_params", jsonObject.toJSONString(), "-1", "");
                ToastUtils.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
                // On invalid parameters no fragment is added and the activity finishes.
                finish();
                return;
            }
            // Again null, so no saved fragment is restored; a fresh base fragment is added in the
            // callback below.
            super.onCreate(null);
            // The page's start is the navigator's open time; the Flutter side reads it once through high_available.
            HighAvailablePlugin.setPageStartTime(getIntent().getLongExtra("_fli_nav_time", -1));
            UniApi.getUserTracker().pageSkip(this);
            StatusBarUtils.hideStatusBar(getWindow());
            // Everything that builds the page runs inside this callback handed to
            // InitFlutterWork.checkInit, so no content view or fragment exists until it runs.
            InitFlutterWork.checkInit(new Runnable() {
                @Override
                public void run() {
                    // Holds a single __flutter_arguments__ entry: a JSON string built from the URL
                    // query and the activity arguments.
                    Map containerUrlParams = getContainerUrlParams();
                    FlutterBoostFragment.CachedEngineFragmentBuilder builder = new FlutterBoostFragment.CachedEngineFragmentBuilder(TripFlutterFragment.class)
                            .renderMode(getRenderMode())
                            .transparencyMode(getTransparencyMode())
                            .url(getContainerUrl())
                            .urlParams(containerUrlParams);
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        // The unique id comes first from the _fli_unique_id extra, and otherwise
                        // from the same key inside the JSON arguments. If neither gives a
                        // non-empty value, no uniqueId is set on the builder.
                        String uniqueId = getIntent().getExtras().getString("_fli_unique_id", null);
                        if (TextUtils.isEmpty(uniqueId) && containerUrlParams.containsKey("__flutter_arguments__")) {
                            JSONObject jsonObject = JSONObject.parseObject((String) containerUrlParams.get("__flutter_arguments__"));
                            uniqueId = jsonObject.getString("_fli_unique_id");
                        }
                        if (!TextUtils.isEmpty(uniqueId)) {
                            builder.uniqueId(uniqueId);
                        }
                    }
                    // The cast matches the TripFlutterFragment class given to the builder.
                    final TripFlutterFragment fragment = (TripFlutterFragment) builder.build();
                    fragment.logger = logger;
                    // Copies the tracking map extra into the fragment arguments;
                    // getContainerUrlParams leaves the same ut-map key out of the Flutter
                    // arguments.
                    fragment.getArguments().putSerializable("ut-map", getIntent().getSerializableExtra("ut-map"));
                    if (isOverlay) {
                        Bundle event = new Bundle();
                        event.putBundle("pageParams", getOverlayPageParams());
                        // Announces the half-screen state before the container exists, using the
                        // cached overlay params.
                        H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayDidHalfScreen", event);
                        mOverlayContainer = new H5OverlayContainer(TripFlutterActivity.this);
                        TripFlutterActivity.this.setContentView(mOverlayContainer);
                        RelativeLayout fragmentContainer = new RelativeLayout(TripFlutterActivity.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Both branches give the container this same id, which the fragment
                        // transaction below targets.
                        fragmentContainer.setId(R.id.fragment_container);
                        fragmentContainer.setLayoutParams(layoutParams);
                        // Clips the fragment to a rounded rectangle the size of the view, with a
                        // corner radius of dip2px(overlayRadius) pixels; the default radius is 12
                        // dp.
                        fragmentContainer.setOutlineProvider(new ViewOutlineProvider() {
                            @Override
                            public void getOutline(View view, Outline outline) {
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UiUtils.dip2px(overlayRadius));
                            }
                        });
                        fragmentContainer.setClipToOutline(true);
                        // Hands the rounded container and the parsed scroll and ratio settings to
                        // the overlay container.
                        mOverlayContainer.setContentView(fragmentContainer, overlayDisableScroll, overlayRatio);
                        // Stores the overlay container in overScrollListener.
                        TripFlutterActivity.this.setOverScrollListener(mOverlayContainer);
                        mOverlayContainer.setOverlayListener(new H5OverlayContainer.H5OverlayListener() {
                            @Override
                            public void onPop() {
                                // Dragging the overlay closed goes through the same path as the
                                // back key.
                                TripFlutterActivity.this.onBackPressed();
                            }

                            @Override
                            public void onMove(float ratio, int scrollY) {
                                JSONObject moveScrollParams = new JSONObject();
                                moveScrollParams.put("offsetRatio", ratio);
                                moveScrollParams.put("offsetY", scrollY);
                                fragment.fireEvent("WV.Overlay.Scroll", moveScrollParams.toJSONString());
                                Bundle event = new Bundle();
                                event.putFloat("offsetRatio", ratio);
                                event.putInt("offsetY", scrollY);
                                event.putBundle("pageParams", getPageParams());
                                H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayDidScroll", event);
                            }

                            @Override
                            public void onRecover() {
                                Bundle event = new Bundle();
                                event.putBundle("pageParams", getOverlayPageParams());
                                H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayDidFullScreen", event);
                            }
                        });
                        // After 300 ms, fades in a black scrim. The animator runs from 0 to 0.3
                        // over 300 ms, so the alpha ends at (int)(255*0.3) = 76.
                        mOverlayContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ValueAnimator va = ValueAnimator.ofFloat(0f, 0.3f);
                                va.setDuration(300);
                                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        Float value = (Float)animation.getAnimatedValue();
                                        mOverlayContainer.setBackgroundColor(Color.argb((int) (255 * value), 0, 0, 0));
                                    }
                                });
                                va.start();
                            }
                        }, 300);
                        mOverlayContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps on the container close the page unless
                                // _fli_overlay_tap_close was false.
                                if (overlayTapClose) {
                                    TripFlutterActivity.this.onBackPressed();
                                }
                            }
                        });
                    } else {
                        // Without an overlay, the container fills the window directly, with no
                        // rounding or scrim.
                        RelativeLayout fragmentContainer = new RelativeLayout(TripFlutterActivity.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        fragmentContainer.setId(R.id.fragment_container);
                        fragmentContainer.setLayoutParams(layoutParams);
                        TripFlutterActivity.this.setContentView(fragmentContainer);
                    }
                    // commitAllowingStateLoss lets the add go through even if the callback runs
                    // after state was saved. The "base" tag is the one every delegating method
                    // looks up.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.fragment_container, fragment, "base");
                    transaction.commitAllowingStateLoss();
                    // The base fragment becomes the bottom of pageStack; the page queries return
                    // null until this runs.
                    pageStack.push(fragment);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Overridable hooks; by default the Flutter view is texture-rendered and opaque.
     */
    public RenderMode getRenderMode() {
        return RenderMode.texture;
    }

    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.opaque;
    }

    /**
     * Returns true when a Flutter route is found. A URI with host flutter_view or
     * flutter_transparent supplies it as its path; any other host, or no data at all, falls back
     * to the activity's flutter_path meta-data. A flutter URI with an empty path returns false
     * without trying the meta-data.
     */
    private boolean isParamValid(Intent intent) {
        Uri data = intent.getData();
        if (data != null && StringUtils.multiEquals(data.getHost(), "flutter_view", "flutter_transparent")) {
            flutterPath = data.getPath();
            if (!TextUtils.isEmpty(flutterPath)) {
                // A url extra, when present, replaces the launching URI as the source of query
                // parameters and overlay flags.
                originalUrl = intent.hasExtra("url") ? intent.getStringExtra("url") : data.toString();
                Uri originalUri = Uri.parse(originalUrl);
                isOverlay = originalUri.getBooleanQueryParameter("_fli_overlay", false);
                overlayDisableScroll = originalUri.getBooleanQueryParameter("_fli_overlay_disable_scroll", false);
                // Tap-to-close defaults to true, while the two flags above default to false.
                overlayTapClose = UriUtils.getBooleanQueryParameter(originalUri, "_fli_overlay_tap_close", true);
                String overlayRatioString = originalUri.getQueryParameter("_fli_overlay_ratio");
                if (!TextUtils.isEmpty(overlayRatioString)) {
                    try {
                        // An unparsable value such as abc is ignored, and the earlier value (0.2
                        // by default) stays.
                        overlayRatio = Float.parseFloat(overlayRatioString);
                    } catch (Exception ignore) {}
                }
                String overlayRadiusString = originalUri.getQueryParameter("_fli_overlay_radius");
                if (!TextUtils.isEmpty(overlayRadiusString)) {
                    try {
                        overlayRadius = Float.parseFloat(overlayRadiusString);
                        // The radius is capped at 50: 80 becomes 50, while 20 is kept as is.
                        if (overlayRadius > 50f) {
                            overlayRadius = 50f;
                        }
                    } catch (Exception ignore) {}
                }
                return true;
            }
        } else {
            // Reached whenever data is null too; the route then comes from the meta-data alone.
            originalUrl = data != null ? data.toString() : null;
            ActivityInfo activityInfo = null;
            try {
                activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                // Throws if the activity has no meta-data bundle; the catch logs it and the method
                // returns false.
                flutterPath = activityInfo.metaData.getString("flutter_path");
                if (!TextUtils.isEmpty(flutterPath)) {
                    return true;
                }
            } catch (Exception e) {
                logger.e("isParamValid", e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        // Forwards the reset data only to a base fragment of the expected type; otherwise the call
        // is ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if (fragment instanceof TripFlutterFragment) {
            ((TripFlutterFragment)fragment).onGotoDataReset(data);
        }
    }

    @Override
    public String getPageUrl() {
        // Null until onCreate's callback has pushed the base fragment.
        return pageStack.isEmpty() ? null : pageStack.peek().getPageUrl();
    }

    @Override
    public Bundle getPageParams() {
        return pageStack.isEmpty() ? null : pageStack.peek().getPageParams();
    }

    private Bundle getOverlayPageParams() {
        // Filled from the container URL params on first use.
        if (overlayPageParams == null) {
            overlayPageParams = new Bundle();
            overlayPageParams.putAll(ConvertUtils.convertMapToBundleFix(getContainerUrlParams()));
        }
        return overlayPageParams;
    }

    @Override
    public String getPageName() {
        return pageStack.isEmpty() ? null : pageStack.peek().getPageName();
    }

    public String getContainerUrl() {
        return flutterPath;
    }

    /**
     * Merges the original URL's query parameters with the activity arguments (except ut-map and
     * _siNan) into one JSON object. Arguments are put second, so they win on shared keys. Example:
     * URL ?a=1&b=2 with arguments {b:3} gives __flutter_arguments__ as a JSON string holding a "1"
     * and b 3.
     */
    public Map getContainerUrlParams() {
        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(originalUrl)) {
            Uri originalUri = Uri.parse(originalUrl);
            for (String name : originalUri.getQueryParameterNames()) {
                result.put(name, originalUri.getQueryParameter(name));
            }
        }
        List ignoreKeys = Arrays.asList("ut-map", "_siNan");
        Bundle arg = getArguments();
        for (String key : arg.keySet()) {
            Object value = arg.get(key);
            if (ignoreKeys.contains(key)) {
                continue;
            }
            result.put(key, value);
        }
        Map map = new HashMap();
        map.put("__flutter_arguments__", result.toJSONString());
        return map;
    }

    @Override
    protected void onResume() {
        // A recovering activity only calls through to super, since it has no page to track.
        if (!fromExceptionRecover) {
            logger.d("onResume", "onResume: " + this.toString());
            super.onResume();
            Map<String, String> properties = new HashMap<>();
            // Marks the tracked page as a Flutter page.
            properties.put("isflutter", "1");
            UniApi.getUserTracker().updatePageProperties(this, properties);
            if (isOverlay) {
                // Posted so that it runs after this resume returns. It reports overlayAppear along
                // with whether the tracker's page args flag this appearance as a return to the
                // page.
                mSafeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isBack = false;
                        Bundle extra = UniApi.getUserTracker().getTrackerContext().getPageArgs();
                        if (extra != null && extra != null && extra.containsKey("ut-map")) {
                            Object utMap = extra.get("ut-map");
                            if (utMap instanceof Map) {
                                Map map = (Map) utMap;
                                if (map != null && map.containsKey("isbk")) {
                                    // isBack is true only when isbk equals the string "1"; a
                                    // missing key or any other value leaves it false.
                                    isBack = "1".equals(map.get("isbk"));
                                }
                            }
                        }
                        Bundle event = new Bundle();
                        event.putBoolean("isBack", isBack);
                        event.putBundle("pageParams", getOverlayPageParams());
                        H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayAppear", event);
                    }
                });
            }
            // Registered on each resume and removed in onDestroy.
            MethodChannelManager.getInstance().setFinishActivityListener(mFinishListener);
        } else {
            super.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (!fromExceptionRecover) {
            logger.d("onPause", "onPause: " + this.toString());
        }
        // Only in overlay mode, and skipped while finishing, where onDestroy sends overlayDismiss
        // instead. A content view whose top is 0 counts as full screen; any other top counts as
        // half.
        if (isOverlay && !isFinishing() && mOverlayContainer != null && mOverlayContainer.getContentView() != null) {
            boolean isFullScreen = mOverlayContainer.getContentView().getTop() == 0;
            Bundle data = new Bundle();
            data.putString("style", isFullScreen ? "full" : "half");
            data.putBundle("pageParams", getOverlayPageParams());
            H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayDisappear", data);
        }
        super.onPause();
        // Runs on every pause, recovering or not.
        FlutterUtil.clearNavTime(getArguments());
    }

    @Override
    public void onBackPressed() {
        // Drops the scrim first. The back decision is then left to the base fragment; the
        // framework's own back handling runs only through mFinishListener.
        if (mOverlayContainer != null) {
            mOverlayContainer.setBackgroundColor(0);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if (fragment != null) {
            ((TripFlutterFragment) fragment).onBackPressed();
        }
    }

    @Override
    public String getPageSpmCnt() {
        return pageStack.isEmpty() ? null : pageStack.peek().getPageSpmCnt();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets PermissionsHelper process the result after the framework has.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent data) {
        // Tags the intent so the receiver can tell the result came from a dialog, then routes it
        // like any activity result.
        data.putExtra("_who_close", "dialog");
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base fragment sees the result before the framework's own dispatch.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Marks every outgoing result request with startActivityForResult=true unless the caller
        // already set a value.
        if (TextUtils.isEmpty(intent.getStringExtra("startActivityForResult"))) {
            intent.putExtra("startActivityForResult", "true");
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    @Override
    protected void onDestroy() {
        // For a normal activity, this sends overlayDismiss, unregisters the finish listener and
        // runs the framework teardown. It then checks the Flutter page now on top; exceptions from
        // that check are logged, and anything else in this block is caught.
        if (!fromExceptionRecover) {
            try {
                if (isOverlay) {
                    Bundle data = new Bundle();
                    data.putBundle("pageParams", getOverlayPageParams());
                    H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayDismiss", data);
                }
                MethodChannelManager.getInstance().removeFinishActivityListener(mFinishListener);
                super.onDestroy();
                try {
                    // After this activity is gone, the top page may be another Flutter container.
                    // Its fragment is found with getCurrentFragment for a BaseFragmentActivity, or
                    // through the base tag for a TripFlutterActivity.
                    Activity topActivity = RunningPageStack.getTopActivity();
                    if (topActivity instanceof TripFlutterActivity || topActivity instanceof BaseFragmentActivity) {
                        TripFlutterFragment flutterFragment = null;
                        if (topActivity instanceof BaseFragmentActivity) {
                            Fragment fragment = ((BaseFragmentActivity)topActivity).getCurrentFragment();
                            if (fragment instanceof TripFlutterFragment) {
                                flutterFragment = (TripFlutterFragment)fragment;
                            }
                        } else {
                            flutterFragment = (TripFlutterFragment) ((TripFlutterActivity) topActivity).getSupportFragmentManager().findFragmentByTag("base");
                        }
                        if (flutterFragment == null) {
                            // With no Flutter fragment on top, a local FlutterActivityDestroyed
                            // broadcast is sent and the check ends.
                            LocalBroadcastManager.getInstance(StaticContext.context()).sendBroadcast(new Intent("FlutterActivityDestroyed"));
                            logger.w("onDestroy", "补偿 attachToActivity时 fragment is null");
                            return;
                        }
                        if (flutterFragment.getFlutterEngine() != null) {
                            logger.w("onDestroy", "补偿 attachToActivity");
                            // Re-attach the engine to the top page when its platform views channel has been released
                            PlatformViewsController controller = flutterFragment.getFlutterEngine().getPlatformViewsController();
                            Class pvcClass = controller.getClass();
                            // The field is private to the engine's controller, so it is read by
                            // reflection; a missing field throws NoSuchFieldException, which the
                            // inner catch logs.
                            Field field = pvcClass.getDeclaredField("platformViewsChannel");
                            field.setAccessible(true);
                            Object platformViewsChannel = field.get(controller);
                            logger.w("onDestroy", "补偿 attachToActivity3：" + (platformViewsChannel == null));
                            if (platformViewsChannel == null) {
                                logger.w("onDestroy", "补偿 attachToActivity4");
                                // Binds the engine's activity control surface to the top
                                // fragment's exclusive component and lifecycle.
                                if (flutterFragment.getFlutterEngine() != null
                                        && flutterFragment.getFlutterEngine().getActivityControlSurface() != null) {
                                    flutterFragment.getFlutterEngine().getActivityControlSurface().attachToActivity(flutterFragment.getExclusiveAppComponent(), flutterFragment.getLifecycle());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.e("onDestroy", e.getMessage(), e);
                }
            } catch (Exception e) {

            }
        } else {
            // A recovering activity built nothing, so only the framework teardown runs.
            super.onDestroy();
        }
    }

    /**
     * Receives the overlay container in overlay mode.
     */
    OverScrollListener overScrollListener;

    @Override
    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Map<String, String> getPoplayerExtraParams() {
        // Null when the base fragment is absent or does not supply poplayer extras.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if (fragment instanceof PoplayerExtraParams) {
            return ((PoplayerExtraParams)fragment).getPoplayerExtraParams();
        }
        return null;
    }

    @Override
    public CompletableFuture<String> getShareContent() {
        // Null when the base fragment is absent or cannot supply share content.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if (fragment instanceof IGetShareContent) {
            return ((IGetShareContent) fragment).getShareContent();
        }
        return null;
    }

    @Override
    public void onPoplayerEvent(String method, String msg) {
        // Poplayer events reach the Flutter page as fireEvent calls with the same method name and
        // message.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if (fragment instanceof TripFlutterFragment) {
            ((TripFlutterFragment)fragment).fireEvent(method, msg);
        }
    }

    @Override
    public Stack<ZenvelixPage> getPageStack() {
        return pageStack;
    }

    /**
     * Opens a Flutter page inside the same container. It removes any poplayer, asks the Flutter
     * router to push the page, then records a TripFlutterInnerPage on pageStack and dispatches
     * created for it and paused for the page below. It needs at least the base entry on the stack,
     * since peek throws on an empty Stack.
     */
    public void pushInnerPage(String uniqueId, String pageName, Bundle arguments) {
        Poplayer poplayer = GetIt.get(Poplayer.class);
        if (poplayer != null) {
            poplayer.removePoplayer(this);
        }
        // Example: arguments {anim:1, id:5} send both keys inside the __flutter_arguments__ JSON
        // and also anim under __flutter_anime_type__; the unique id is added only when non-null.
        JSONObject jsonObject = new JSONObject();
        if (uniqueId != null) {
            jsonObject.put("__container_uniqueId_key__", uniqueId);
        }
        jsonObject.put("__flutter_arguments__", ConvertUtils.convertBundleToMap(arguments).toJSONString());
        if (arguments.containsKey("anim")) {
            jsonObject.put("__flutter_anime_type__", arguments.get("anim"));
        }
        Messages.CommonParams reqParams = new Messages.CommonParams();
        reqParams.setUniqueId(uniqueId);
        reqParams.setPageName(pageName);
        reqParams.setArguments(jsonObject);
        FlutterBoostPlugin plugin = (FlutterBoostPlugin) FlutterBoost.instance().getEngine().getPlugins().get(FlutterBoostPlugin.class);
        // The reply is ignored; the native stack is updated at once without waiting for it.
        plugin.getChannel().pushInnerPage(reqParams, new Messages.FlutterRouterApi.Reply<Void>() {
            @Override
            public void reply(Void reply) {

            }
        });
        ZenvelixPage preInnerPage = pageStack.peek();
        ZenvelixPage zenvelixPage = new TripFlutterInnerPage(this, uniqueId, pageName, arguments);
        pageStack.push(zenvelixPage);
        GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchPageObjectLifecycleEvent("created", zenvelixPage);
        GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchPageObjectLifecycleEvent("paused", preInnerPage);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        // Clears the base fragment's isSendResumeEvent flag once an inner page covers it.
        if (fragment instanceof TripFlutterFragment) {
            ((TripFlutterFragment) fragment).isSendResumeEvent = false;
        }

    }

    @Override
    public void pop(JSONObject arguments, Anim anim) {
        if (pageStack.size() > 1) {
            Poplayer poplayer = GetIt.get(Poplayer.class);
            if (poplayer != null) {
                poplayer.removePoplayer(this);
            }
            ZenvelixPage curInnerPage = pageStack.peek();
            GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchPageObjectLifecycleEvent("paused", curInnerPage);
            Messages.CommonParams reqParams = new Messages.CommonParams();
            reqParams.setArguments(arguments);
            FlutterBoostPlugin plugin = (FlutterBoostPlugin) FlutterBoost.instance().getEngine().getPlugins().get(FlutterBoostPlugin.class);
            plugin.getChannel().popInnerPage(reqParams, new Messages.FlutterRouterApi.Reply<Void>() {
                @Override
                public void reply(Void reply) {

                }
            });
            pageStack.pop();
            // The removed inner page also receives the pop arguments and animation.
            if (curInnerPage instanceof TripFlutterInnerPage) {
                curInnerPage.pop(arguments, anim);
            }
            ZenvelixPage nextPage = pageStack.peek();
            GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchPageObjectLifecycleEvent("resumed", nextPage);
            GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchPageObjectLifecycleEvent("destroyed", curInnerPage);
        } else {
            this.finish();
        }
    }

    /**
     * Invoked through MethodChannelManager. It runs the framework's back handling directly,
     * skipping this class's onBackPressed, which would route back to the fragment, and does
     * nothing once the activity is finishing or destroyed.
     */
    private final MethodChannelManager.OnActivityFinishListener mFinishListener = new MethodChannelManager.OnActivityFinishListener() {
        @Override
        public void finishActivity() {
            if (!isDestroyed() && !isFinishing()) {
                TripFlutterActivity.super.onBackPressed();
            }
        }
    };

}
