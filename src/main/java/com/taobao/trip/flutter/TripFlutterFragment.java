/*
 * Runs a FlutterBoost Flutter page inside an Android fragment and links it to the app's bridge,
 * lifecycle listeners, tracing and resource-manifest checks. onCreate registers the page, starts a
 * tracing span, wires the SimpleJsBridge and its method callback, and stamps a create time. A
 * "ready" call from Flutter then allows lifecycle events, which go out over the FbridgePlugin
 * method channel. The pause, resume and destroy methods keep fragmentState and a static
 * current-fragment pointer up to date, and skip most of this work when the page was restored into
 * another Application instance. onActivityResult sends native results back to Flutter, and
 * finishContainer turns Flutter's result map into an Activity result or pops the host's page
 * stack.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.efs.tracing.Span;
import com.efs.tracing.Tracer;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.Messages;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageLifecycleCallbacks;
import com.taobao.trip.flutter.base.TripFlutterPageMap;
import com.taobao.trip.flutter.plugins.fbridge.FbridgePlugin;
import com.taobao.trip.flutter.plugins.zenvelix_router.ZenvelixRouterPlugin;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.JsEventCallback;
import mivevan.android.jsbridge.JsMethodCallback;
import mivevan.android.jsbridge.MethodCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.logger.AppLogger;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.poplayer.PoplayerExtraParams;
import mivevan.android.router.Anim;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.router.RouterUtils;
import mivevan.android.tracker.TripTracerProvider;
import mivevan.android.unicorn.refresh.OverScrollListener;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.H5Utils;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import java9.util.concurrent.CompletableFuture;

/**
 * Acts as the page, router-reset, bridge-callback, poplayer and share-content host for one Flutter
 * page, so other code can reach the page through these interfaces.
 */
@SuppressWarnings("unchecked")
public class TripFlutterFragment extends FlutterBoostFragment implements TripFlutterPage,
        OnGotoDataReset, JsEventCallback, JsMethodCallback, PoplayerExtraParams, IGetShareContent {

    /**
     * Set only by the bridge's "ready" method; until then fireLifeCycleEvent sends nothing, so
     * events raised before Flutter is ready are dropped.
     */
    private boolean isReady = false;
    /**
     * Becomes true after the first WV.Resume goes out; the ready handler reads it to send one late
     * resume if the page resumed before ready arrived.
     */
    boolean isSendResumeEvent = false;
    /**
     * Page-load span, started in onCreate only when a tracer exists and ended when ready arrives;
     * it stays null without a tracer.
     */
    private Span span;
    /**
     * Listeners called from dispatchLifeCycle and onActivityResult, in the order they were
     * registered.
     */
    private List<TripFlutterPageLifecycleCallbacks> flutterPageLifecycleCallbacks = new ArrayList<>();
    /**
     * Shared by every instance: set in onResume and cleared on pause, so it points at the page
     * resumed most recently.
     */
    private static TripFlutterFragment currentFlutterFragment;
    private SimpleJsBridge jsBridge;
    /**
     * CREATED after onCreate, RESUMED after onResume, STARTED after a real pause; onPause reads
     * STARTED to spot a repeated pause.
     */
    private Lifecycle.State fragmentState;
    /**
     * Filled from the "poplayer_extra_params" entry of the ready call; null until then.
     */
    private Map<String, String> poplayerExtraParams;
    /**
     * Built lazily in onCreate with an id taken from the shared TripFlutterActivity.globalLogId
     * counter, which is incremented for each new logger.
     */
    AppLogger logger;

    // 如果flutter页面是异常恢复的 fromExceptionRecover=true，此时跳过大部分页面逻辑
    private boolean fromExceptionRecover = false;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current Application's hash code so onCreate can tell whether a restore happens
        // in a new Application instance.
        outState.putInt("APPLICATION", StaticContext.application().hashCode());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 保存的application hashCode与当前不一致，即认为是从异常恢复的
        fromExceptionRecover = savedInstanceState != null && savedInstanceState.getInt("APPLICATION") != StaticContext.application().hashCode();

        // The logger is built before super.onCreate so that a failure there can still be logged.
        if (logger == null) {
            logger = GetIt.get(AppLogger.Builder.class).build("TripFlutter", "FLU" + TripFlutterActivity.globalLogId++);
        }

        // Exceptions from the superclass are only logged, so the rest of onCreate still runs.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            logger.d("onCreate", e.getMessage(), e);
        }

        // A restored page gets no map entry, span, bridge or create time; the other lifecycle
        // methods check the same flag and skip their work too.
        if (fromExceptionRecover) return;

        this.fragmentState = Lifecycle.State.CREATED;

        // Keyed by unique id so the page can be found from elsewhere; onDestroy removes the entry.
        TripFlutterPageMap.getMap().put(getUniqueId(), this);
        flutterPath = Uri.parse(getPageUrl()).getPath();
        logger.d("TripFlutterFragment", "onCreate: " + getUniqueId() + ", " + flutterPath);

        Tracer tracer = GetIt.get(TripTracerProvider.class).getTracer("flutter");
        if (tracer != null) {
            span = tracer.spanBuilder("flutter_view").startSpan();
            span.setResource("_url", flutterPath);
        }

        // The bridge is set up with this page as host before any callbacks are set, and it shares
        // this page's span and log id.
        jsBridge = GetIt.get(SimpleJsBridge.class);
        jsBridge.setup(this);
        jsBridge.setParentSpan(span);
        jsBridge.setParentLogId(logger.getLogId());
        jsBridge.setHost("flutter");

        jsBridge.setJsEventCallback(this);
        jsBridge.setJsMethodCallback(this);

        // Returns false for "native_invoke_resp" and "overlay_scroll_update" and true for "ready"
        // and any other method.
        jsBridge.setMethodCallback(new MethodCallback() {
            @Override
            public boolean onCallMethod(String method, JSONObject param, JsCallback bridgeCallback, JsCallback actionCallback) {
                if ("ready".equals(method)) {
                    isReady = true;
                    if (param != null && param.containsKey("poplayer_extra_params")) {
                        poplayerExtraParams = (Map) param.get("poplayer_extra_params");
                    }
                    // If the page was already resumed, the WV.Resume from onResume was dropped
                    // because isReady was false; this sends it now, once.
                    if (!isSendResumeEvent) {
                        if (isResumed()) {
                            fireLifeCycleEvent("WV.Resume");
                        }
                    }

                    // Ending the span here measures the time from onCreate until Flutter reports
                    // ready.
                    if (span != null) {
                        span.end();
                    }
                    return true;
                } else if ("native_invoke_resp".equals(method)) {
                    // Only screenshot responses are used: the pending future from getShareContent
                    // gets the "result" string and is then cleared, so the next request starts a
                    // new one.
                    JSONObject invokeParams = param.getJSONObject("invoke_params");
                    if (invokeParams != null) {
                        String invokeMethod = invokeParams.getString("method");
                        if (TextUtils.equals(invokeMethod, "WV.ScreenshotEvent")) {//消费截屏结果
                            String resp = param.getString("result");
                            screenshotEventResultFuture.complete(resp);
                            screenshotEventResultFuture = null;
                        }
                    }
                    return false;
                } else if (TextUtils.equals("overlay_scroll_update", method)) {
                    // Forwards a fixed offset of (0, -1, 0, 0) to the host activity's over-scroll
                    // listener, and only when the host is a TripFlutterActivity.
                    if (getActivity() instanceof TripFlutterActivity) {
                        final OverScrollListener listener = ((TripFlutterActivity) getActivity()).overScrollListener;
                        if (listener != null) {
                            listener.onOverScrolled(0, -1, 0, 0);
                        }
                    }
                    return false;
                }
                return true;

            }
        });

        // Runs after the bridge is set up and only when the page was not restored.
        addPageCreateTime();

        // The OnCreate manifest check runs asynchronously so onCreate does not wait for it, unlike
        // the OnResume and OnDestroy checks in dispatchLifeCycle.
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                ResourceManager.getInstance().checkManifestWithFlutter(flutterPath, ResourceManager.State.OnCreate);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Cached for getFlutterView; it stays null until this method runs.
        flutterView = FlutterBoostUtils.findFlutterView(view);
        WindowInsets windowInsets = null;
        // getRootWindowInsets exists from API 23; on older devices, or when it returns null, no
        // insets are applied to the new view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            windowInsets = getActivity().getWindow().getDecorView().getRootWindowInsets();
        }
        if (windowInsets != null) {
            view.onApplyWindowInsets(windowInsets);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //加上debug入口
        if (H5Utils.isDebugable()) {
            // Debug builds only: the helper loads this page's URL and, when a cached manifest
            // exists for flutterPath, stores it under "manifest".
            debugHelper = ZenvelixInspectorManager.getInstance().getDebugHelper(this);
            if (debugHelper != null) {
                debugHelper.loadUrl(getPageUrl());

                //flutter 基线信息
                String url = ResourceManager.buildVirtualFlutterUrl(flutterPath);
                CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(url);
                if (cacheManifest != null) {
                    debugHelper.debugInfo.put("manifest", cacheManifest);
                }

            }
        }
    }

    private FlutterView flutterView;
    private String flutterPath;

    @Override
    public void onAttach(Context context) {
        // While the counter is above zero the Flutter engine is still being created, so
        // initialization runs before the superclass attach, which works with the engine.
        if (InitFlutterWork.mFlutterEngineCreated.getCount() > 0) {
            new InitFlutterWork().safeExecute(context);
        }
        super.onAttach(context);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Copies the unique id into the "url_param" map under "__container_uniqueId_key__"; when
        // "unique_id" is present, "url_param" must be a HashMap.
        if (args != null && args.containsKey("unique_id")) {
            ((HashMap) args.getSerializable("url_param")).put("__container_uniqueId_key__", args.getString("unique_id"));
        }
    }

    /**
     * Puts the current time in milliseconds under "_fli_flc_create". When arguments already exist
     * the same Bundle is changed in place. setArguments is only attempted while the fragment is
     * not added, and it also repeats the unique-id copy. Failures are logged and do not stop
     * onCreate.
     */
    private void addPageCreateTime() {
        try {
            Bundle arguments = getArguments();
            if (getArguments() == null) {
                arguments = new Bundle();
            }
            String createTime = String.valueOf(System.currentTimeMillis());
            arguments.putString("_fli_flc_create", createTime);
            logger.d("addPageCreateTime", "addPageCreateTime=" + createTime);
            if (!isAdded()) {
                logger.d("addPageCreateTime", "addPageCreateTime patch do action");
                setArguments(arguments);
            }
        } catch (Exception e) {
            logger.e("addPageCreateTime", e.getMessage(), e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bridge and listeners get the raw, unconverted result data before the extras are
        // rewritten below.
        if (jsBridge != null)
            jsBridge.onActivityResult(requestCode, resultCode, data);
        for (TripFlutterPageLifecycleCallbacks lifecycleCallbacks : flutterPageLifecycleCallbacks) {
            lifecycleCallbacks.onActivityResult(TripFlutterFragment.this, requestCode, resultCode, data);
        }
        // Sends the extras through a JSON round trip parsed without UseBigDecimal, so decimals
        // come back as Double instead of BigDecimal; for example a Float extra 1.5 returns as
        // Double 1.5. Data already marked "_flutter_result_" is left unchanged.
        if (data != null && !data.hasExtra("_flutter_result_")) {
            Intent newData = new Intent(data);
            Bundle extras = data.getExtras();
            if (extras != null) {
                //先转成String，再不带BigDecimal转回来
                Iterator<String> iterable = extras.keySet().iterator();
                JSONObject jsonObject = new JSONObject();
                while (iterable.hasNext()) {
                    String key = iterable.next();
                    jsonObject.put(key, extras.get(key));
                    //清理掉Intent中原有的值
                    newData.removeExtra(key);
                }
                try {
                    // The feature mask is the default parser features with the UseBigDecimal bit
                    // cleared.
                    JSONObject newJsonObject = JSON.parseObject(jsonObject.toJSONString(), JSONObject.class, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.getMask());
                    Iterator<String> stringIterator = newJsonObject.keySet().iterator();
                    // 将新解析出来的值放回Intent
                    while (stringIterator.hasNext()) {
                        String key = stringIterator.next();
                        Object value = newJsonObject.get(key);
                        if (value instanceof Serializable) {
                            newData.putExtra(key, (Serializable) value);
                        }
                    }
                } catch (Exception e) {
                    logger.e("onActivityResult", e.getMessage(), e);
                }
            }
            // Replaces data even when there are no extras; then it is just a copy of the Intent.
            data = newData;
        }

        // A result from a dialog carries the target Flutter page name and unique id in its own
        // extras.
        if (data != null && "dialog".equals(data.getStringExtra("_who_close"))) {
            // Throws if the engine is missing or not running Dart, rather than sending a result
            // that could be lost.
            checkEngineState();
            FlutterBoostPlugin channel = FlutterBoost.instance().getPlugin();
            final Messages.CommonParams params = new Messages.CommonParams();
            String pageName = data.getStringExtra("_fli_page_name");
            params.setPageName(pageName);
            String uniqueId = data.getStringExtra("_fli_unique_id");
            params.setUniqueId(uniqueId);
            Map<String, Object> resultMap = FlutterBoostUtils.bundleToMap(data.getExtras());
            params.setArguments(resultMap);

            channel.getChannel().onNativeResult(params, reply -> Log.d("FlutterBoost_java", "#onActivityResult dialog return, pageName=" + pageName + ", " + " uniqueId=" + uniqueId + ", " + TripFlutterFragment.this));
        } else if ((resultCode == Activity.RESULT_OK || resultCode == 3) && FlutterUtil.pushNativePageCache.containsKey(requestCode + "")) {
            checkEngineState();
            FlutterBoostRouteOptions options = FlutterUtil.pushNativePageCache.remove(requestCode + "");
            String pageName = options.pageName();
            String uniqueId = options.uniqueId();
            FlutterBoostPlugin channel = FlutterBoost.instance().getPlugin();
            final Messages.CommonParams params = new Messages.CommonParams();
            params.setPageName(pageName);
            params.setUniqueId(uniqueId);
            if (data != null) {
                Map<String, Object> resultMap = FlutterBoostUtils.bundleToMap(data.getExtras());
                params.setArguments(resultMap);
            }

            channel.getChannel().onNativeResult(params, reply -> Log.d("FlutterBoost_java", "#onActivityResult native return, pageName=" + pageName + ", " + TripFlutterFragment.this));
        } else {
            // Any other result goes to FlutterBoost's own handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void checkEngineState() {
        FlutterEngine engine = getFlutterEngine();
        if (engine == null || !engine.getDartExecutor().isExecutingDart()) {
            throw new RuntimeException("The engine is not ready for use. The message may be drop silently by the engine. You should check 'DartExecutor.isExecutingDart()' first!");
        }
    }

    @Override
    public void onPause() {
        // A restored page only runs the superclass pause, and failures are only logged.
        if (fromExceptionRecover) {
            try {
                super.onPause();
            } catch (Exception e) {
                Log.d("onPause", e.getMessage(), e);
            }

        } else {
            // STARTED means this page is already paused, so this is a repeated call; setting
            // "mCalled" satisfies the fragment framework's check that super.onPause ran, without
            // running it.
            if (fragmentState == Lifecycle.State.STARTED) {
                // A different page still marked current is paused first, and the shared pointer is
                // cleared.
                if (currentFlutterFragment != null && currentFlutterFragment != this) {
                    currentFlutterFragment.onPause();
                    currentFlutterFragment = null;
                }

                //不执行super.onPause()，通过反射标记已调用
                ReflectionUtils.setFieldValue(this, "mCalled", true);
                return;
            } else {
                // In a TripFlutterActivity holding more than one page, only the page on top of the
                // stack really pauses; the others return after marking "mCalled".
                if (getActivity() instanceof TripFlutterActivity) {
                    Stack pageStack = ((TripFlutterActivity) getActivity()).getPageStack();
                    if (pageStack.size() > 1 && pageStack.peek() != this) {
                        ReflectionUtils.setFieldValue(this, "mCalled", true);
                        return;
                    }
                }

                super.onPause();
                // Recording STARTED sends the next onPause down the early-return path.
                this.fragmentState = Lifecycle.State.STARTED;
                currentFlutterFragment = null;
                dispatchLifeCycle("onPause");
                if (jsBridge != null) {
                    jsBridge.onPause();
                }
            }
        }
        // Reached on the restored path and after a real pause, but not after either early return.
        FlutterUtil.clearNavTime(getArguments());
    }


    @Override
    public void onResume() {
        try {
            // Superclass failures are logged so the state, pointer and events below are still
            // updated.
            super.onResume();
        } catch (Exception e) {
            logger.e("onResume", e.getMessage(), e);
        }
        if (fromExceptionRecover) return;
        this.fragmentState = Lifecycle.State.RESUMED;
        // The pointer is set after super.onResume, so getCurrentFlutterFragment names this page
        // once it has resumed.
        currentFlutterFragment = this;
        dispatchLifeCycle("onResume");
        if (jsBridge != null) {
            jsBridge.onResume();
        }
    }

    @Override
    public FlutterEngine getFlutterEngine() {
        // All instances share the single FlutterBoost engine, so the plugin lookups in fireEvent
        // and onGotoDataReset reach the same channels.
        return FlutterBoost.instance().getEngine();
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            logger.e("onDestroy", e.getMessage(), e);
        }
        if (fromExceptionRecover) return;
        // Listeners run while the page is still in TripFlutterPageMap; it is removed after they
        // return.
        dispatchLifeCycle("onDestroy");
        TripFlutterPageMap.getMap().remove(this.getUniqueId());

        if (jsBridge != null) {
            jsBridge.onDestroy();
        }
        if (debugHelper != null) {
            debugHelper.destory();
        }
    }

    /**
     * Logs the action with the hash code in hex, for example "onPause: 1a2b3c". Exceptions from
     * listeners or the manifest check are caught, so the caller's lifecycle step still finishes.
     * An unknown action does nothing beyond the log.
     */
    private void dispatchLifeCycle(String action) {
        try {
            logger.d("printLifeCycle", String.format("%s: %x", action, hashCode()));
            switch (action) {
                case "onResume":
                    for (TripFlutterPageLifecycleCallbacks lifecycleCallbacks : flutterPageLifecycleCallbacks) {
                        lifecycleCallbacks.onResume(this);
                    }
                    fireLifeCycleEvent("WV.Resume");
                    // This manifest check runs synchronously on each resume.
                    ResourceManager.getInstance().checkManifestWithFlutter(flutterPath, ResourceManager.State.OnResume);
                    break;
                case "onPause":
                    for (TripFlutterPageLifecycleCallbacks lifecycleCallbacks : flutterPageLifecycleCallbacks) {
                        lifecycleCallbacks.onPause(this);
                    }
                    fireLifeCycleEvent("WV.Pause");
                    break;
                case "onDestroy":
                    for (TripFlutterPageLifecycleCallbacks lifecycleCallbacks : flutterPageLifecycleCallbacks) {
                        lifecycleCallbacks.onDestroy(this);
                    }
                    ResourceManager.getInstance().checkManifestWithFlutter(flutterPath, ResourceManager.State.OnDestroy);
                    break;
            }
        } catch (Exception e) {
            logger.e("printLifeCycle", e.getMessage(), e);
        }
    }

    @Override
    public void onGotoDataReset(Bundle bundle) {
        // A null bundle becomes an empty one, so the router plugin always gets at least the
        // unique-id entry.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("__container_uniqueId_key__", getUniqueId());
        ((ZenvelixRouterPlugin) (getFlutterEngine().getPlugins().get(ZenvelixRouterPlugin.class))).onGotoDataReset(ConvertUtils.convertBundleToMap(bundle));
    }

    /**
     * Only sends once Flutter is ready; the payload is {"__container_uniqueId_key__": uniqueId},
     * so the event names this page.
     */
    private void fireLifeCycleEvent(String eventName) {
        if (isReady) {
            JSONObject jsObject = new JSONObject();
            jsObject.put("__container_uniqueId_key__", getUniqueId());
            fireEvent(eventName, jsObject.toJSONString());
            if (!isSendResumeEvent && "WV.Resume".equals(eventName)) {
                isSendResumeEvent = true;
            }
        }
    }

    @Override
    public void fireEvent(String eventName, String param) {
        // The event name is used as the method name on the Fbridge channel, and the param is
        // passed as a JSON string.
        FbridgePlugin fbridgePlugin = (FbridgePlugin) (getFlutterEngine().getPlugins().get(FbridgePlugin.class));
        fbridgePlugin.getMethodChannel().invokeMethod(eventName, param);
    }


    @Override
    public SimpleJsBridge getJsBridge() {
        return jsBridge;
    }

    @Override
    public void call2Js(String funcName, String param) {
    }

    @Override
    public void registerFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks flutterPageLifecycleCallbacks) {
        // Null is ignored; the same listener can be added twice and is then called twice.
        if (flutterPageLifecycleCallbacks != null) {
            this.flutterPageLifecycleCallbacks.add(flutterPageLifecycleCallbacks);
        }
    }

    @Override
    public void unregisterFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks flutterPageLifecycleCallbacks) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice needs
        // two calls.
        if (flutterPageLifecycleCallbacks != null) {
            this.flutterPageLifecycleCallbacks.remove(flutterPageLifecycleCallbacks);
        }
    }


    @Override
    protected void onUpdateSystemUiOverlays() {
        // 空实现，不更新系统UI
    }


    @Override
    public String getUniqueId() {
        return super.getUniqueId();
    }


    /**
     * Only set in debuggable builds; onDestroy releases it.
     */
    private DebugHelper debugHelper;
    /**
     * Created by getShareContent and completed, then cleared, by the "native_invoke_resp" handler.
     */
    private CompletableFuture<String> screenshotEventResultFuture;

    @Override
    public String getPageUrl() {
        Bundle bundle = getArguments();
        String originUrl = bundle.getString("url");
        // The "url" argument must be present; a relative path gets the scheme and the
        // "flutter_view" authority.
        if (originUrl.startsWith("/")) {
            originUrl = "zenvelix://flutter_view" + originUrl;
        }
        Uri.Builder builder = Uri.parse(originUrl).buildUpon();
        try {
            HashMap url_param = (HashMap) bundle.getSerializable("url_param");
            JSONObject jsonObject = JSON.parseObject(url_param.get("__flutter_arguments__").toString());
            //透明度默认是不透明的
            if (jsonObject.getBooleanValue("_fli_background_transparent")) {
                builder.authority(ZENVELIX_AUTHORITY_TRANSPARENT);
            }
            List<String> skipList = new ArrayList<>(RouterUtils.skipList);
            if (jsonObject.containsKey("_fli_track_skip_args")) {
                // Extra keys to leave out come as a comma-separated list, so "a,b" skips both "a"
                // and "b".
                skipList.addAll(Arrays.asList(jsonObject.getString("_fli_track_skip_args").split(",")));
            }
            for (String key : jsonObject.keySet()) {
                if (skipList.contains(key)) {
                    continue;
                }
                builder.appendQueryParameter(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            logger.e("getPageUrl", e.getMessage(), e);
        }
        return builder.toString();
    }

    @Override
    public Bundle getPageParams() {
        Bundle bundle = new Bundle();
        // Copies "ut-map" and adds each Flutter argument as its own Bundle entry.
        bundle.putSerializable("ut-map", getArguments().getSerializable("ut-map"));
        Map params = (HashMap) getArguments().getSerializable("url_param");
        if (params != null) {
            JSONObject jsonObject = JSON.parseObject(params.get("__flutter_arguments__").toString());
            Bundle bundleFlutter = ConvertUtils.convertMapToBundleFix(jsonObject);
            bundle.putAll(bundleFlutter);
        }
        return bundle;
    }

    private static final String ZENVELIX_AUTHORITY_TRANSPARENT = "flutter_transparent";


    @Override
    public String getPageName() {
        // Uses the tracking adapter's "pageName"; if that is empty it uses the page URL without
        // its query, and it returns null when there is no bridge or adapter.
        if (jsBridge != null && jsBridge.getTrackAdapter() != null) {
            String name = jsBridge.getTrackAdapter().getWebHostContent("pageName");
            if (!TextUtils.isEmpty(name)) {
                return name;
            } else if (TextUtils.isEmpty(name)) {
                return H5Utils.getUrlWithoutQuery(getPageUrl());
            }
        }
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        // Returns the tracking adapter's "spm-cnt", or null when it is empty or there is no bridge
        // or adapter.
        if (jsBridge != null && jsBridge.getTrackAdapter() != null) {
            String spmCnt = jsBridge.getTrackAdapter().getWebHostContent("spm-cnt");
            if (!TextUtils.isEmpty(spmCnt)) {
                return spmCnt;
            }
        }
        return null;
    }

    protected FlutterView getFlutterView() {
        return flutterView;
    }

    public static TripFlutterFragment getCurrentFlutterFragment() {
        // Null after a pause until another page resumes.
        return currentFlutterFragment;
    }


    @Override
    public Map<String, String> getPoplayerExtraParams() {
        return poplayerExtraParams;
    }

    @Override
    public CompletableFuture<String> getShareContent() {
        // Each call replaces the pending future; it completes when Flutter answers
        // WV.ScreenshotEvent through "native_invoke_resp".
        screenshotEventResultFuture = new CompletableFuture();
        fireEvent("WV.ScreenshotEvent", "{}");
        return screenshotEventResultFuture;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }


    @Override
    public void finishContainer(Map<String, Object> resultData) {
        // A restored page does nothing here, so the container is not finished.
        if (fromExceptionRecover) return;

        // With more than one page on the host's stack, only the top page is popped and gets the
        // result; a null result becomes an empty JSONObject.
        if (getHostActivity() instanceof TripFlutterActivity && ((TripFlutterActivity) getHostActivity()).getPageStack().size() > 1) {
            pop(resultData == null ? new JSONObject() : new JSONObject(resultData), null);
            return;
        }

        if (resultData != null) {
            if (resultData.containsKey("ActivityResult")) {
                // A nested "ActivityResult" map is merged into the top level, so its keys become
                // extras.
                resultData.putAll((Map) resultData.remove("ActivityResult"));
            }
            Bundle resultBundle = new Bundle();
            for (Map.Entry entry : resultData.entrySet()) {
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                // Null values are dropped. Strings and boxed numbers or booleans are kept as they
                // are; anything else is stored as a JSON string, or as toString() if JSON
                // conversion fails.
                if (val != null) {
                    if (val instanceof String) {
                        resultBundle.putSerializable(key, (Serializable) val);
                    } else if (val instanceof Integer) {
                        resultBundle.putSerializable(key, (Serializable) val);
                    } else if (val instanceof Boolean) {
                        resultBundle.putSerializable(key, (Serializable) val);
                    } else if (val instanceof Float) {
                        resultBundle.putSerializable(key, (Serializable) val);
                    } else if (val instanceof Long) {
                        resultBundle.putSerializable(key, (Serializable) val);
                    } else if (val instanceof Double) {
                        resultBundle.putSerializable(key, (Serializable) val);
                    } else {
                        try {
                            resultBundle.putString(key, JSONObject.toJSONString(entry.getValue()));
                        } catch (Exception e) {
                            resultBundle.putString(key, entry.getValue().toString());
                        }
                    }
                }
            }
            Intent resultIntent = new Intent();
            // A "_fli_drop_args" value of "true", in any case, sends back an empty Intent with no
            // extras and no unique id.
            if (!(resultBundle.containsKey("_fli_drop_args") && "true".equalsIgnoreCase(String.valueOf(resultBundle.get("_fli_drop_args"))))) {
                resultIntent.putExtras(resultBundle);
                if (getArguments() != null && getArguments().containsKey("unique_id")) {
                    resultIntent.putExtra("_fli_unique_id", getArguments().getString("unique_id"));
                }
            }
            int flutterCode = Activity.RESULT_OK;
            if (resultBundle.containsKey("_fli_result_code")) {
                // Only a String value is read; a non-String value gives the default "-1", which
                // equals RESULT_OK, while "0" gives RESULT_CANCELED.
                flutterCode = Integer.parseInt(resultBundle.getString("_fli_result_code", "-1"));
            }
            if (getActivity() != null) {
                getActivity().setResult(flutterCode, resultIntent);
            }

        }
        // The result is already set on the activity, so the superclass gets null.
        super.finishContainer(null);

    }


    @Override
    public void pop(JSONObject result, Anim anim) {
        // A TripFlutterActivity pops its own page stack with the result and animation; any other
        // host is simply finished, and the result and animation are not used.
        if (getHostActivity() instanceof TripFlutterActivity) {
            ((TripFlutterActivity) getHostActivity()).pop(result, anim);
        } else {
            getHostActivity().finish();
        }
    }
}
