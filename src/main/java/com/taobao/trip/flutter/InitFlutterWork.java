/*
 * Sets up FlutterBoost once per process as a launch task and connects Flutter navigation to the
 * app's native navigator. execute runs the setup on the main thread, and mInit stops any later
 * call from running it again. The delegate passed to setup turns Flutter push requests into native
 * page opens, or into inner pages of a TripFlutterActivity when configuration allows it. The
 * engine callback counts down mFlutterEngineCreated. checkInit uses that latch to run work at
 * once, or to start setup and wait for the engine. After setup, local broadcast receivers forward
 * the app's foreground and background events to FlutterBoost.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.taobao.trip.flutter.utils.CpuHelper;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * for flutter initConfig flutterboost
 */
@TaskInfo(name = "InitFlutterWork", require = "")
public class InitFlutterWork implements InitTask {

    /**
     * Set by the first execute call. Because getAndSet flips it before any setup work, it stays
     * true even when setup throws, and later calls return early.
     */
    public static AtomicBoolean mInit = new AtomicBoolean(false);
    /**
     * The count starts at one and reaches zero only in the engine-created callback. checkInit
     * treats a count below one as "engine ready".
     */
    public static CountDownLatch mFlutterEngineCreated = new CountDownLatch(1);

    /**
     * Bound to the main looper. It runs deferred setup, delivers checkInit callbacks after the
     * wait, and schedules the delayed observatory log.
     */
    private static Handler mHandle = new Handler(Looper.getMainLooper());

    @Override
    public void execute(final Context context) {
        // getAndSet is atomic, so when several threads call at once, exactly one continues past
        // this line.
        if (mInit.getAndSet(true)) return;

        // Obtains the CpuHelper singleton before FlutterBoost setup starts.
        CpuHelper.getInstance();

        // Setup must run on the main thread. When called from a worker, the setup is posted, so
        // execute returns before the setup has happened.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            safeExecute(context);
        } else {
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    safeExecute(context);
                }
            });
        }


    }

    /**
     * Runs the runnable once the engine exists. When the latch is already at zero, it runs
     * synchronously on the caller's thread. Otherwise it starts setup if needed, waits on an
     * executor thread and then posts to the main thread. For example, if the engine appears after
     * one second, the runnable is posted after about one second; if it never appears, it is posted
     * after three seconds anyway.
     */
    public static void checkInit(final Runnable runnable) {
        if (mFlutterEngineCreated.getCount() < 1) {
            runnable.run();
        } else {
            //开始初始化
            if (mInit.get() == false) {
                // Uses the process-wide context from StaticContext, because this static method has
                // no caller context.
                new InitFlutterWork().execute(StaticContext.context());
            }
            // 异步顺序执行，等待初始化结束
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The await result is ignored, and an interrupt also falls through, so a
                        // timeout and a success lead to the same next step.
                        mFlutterEngineCreated.await(3, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                    }
                    // In this branch the runnable always runs on the main thread, unlike the fast
                    // path, which runs it on the caller's thread.
                    mHandle.post(runnable);
                }
            });
        }
    }

    /**
     * Public entry that calls the FlutterBoost setup directly. execute routes both its thread
     * cases through here.
     */
    public void safeExecute(final Context context) {
        initFlutterBoost(context);
    }

    /**
     * Registers two receivers on the local broadcast manager for the foreground and background
     * actions. Because execute is guarded by mInit, this pair is registered once per process.
     */
    private void registerForegroundBackgroundListener() {
        // 前后台切换事件设置
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.trip.foreground");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        UIHelper.getLocalBroadcastManager()
                .registerReceiver(
                        new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Dispatches the foreground event only when FlutterBoost believes
                                // the app is in the background, so repeated foreground broadcasts
                                // do not send duplicate events.
                                if (FlutterBoost.instance().isAppInBackground()) {
                                    FlutterBoost.instance().dispatchBackForegroundEvent(false);
                                }
                            }
                        },
                        intentFilter);

        IntentFilter backgroundIntentFilter = new IntentFilter();
        backgroundIntentFilter.addAction("com.taobao.trip.background");
        backgroundIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        UIHelper.getLocalBroadcastManager()
                .registerReceiver(
                        new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Mirror of the foreground receiver: the background event is
                                // dispatched only if FlutterBoost currently thinks the app is in
                                // the foreground.
                                if (!FlutterBoost.instance().isAppInBackground()) {
                                    FlutterBoost.instance().dispatchBackForegroundEvent(true);
                                }
                            }
                        },
                        backgroundIntentFilter);
    }

    private void initFlutterBoost(final Context context) {
        /**
         * 初始化 FlutterBoost
         */
        try {
            // The shell arguments come from FlutterStartupArgsProvider and are passed to the
            // engine as a String array.
            List<String> argList = FlutterStartupArgsProvider.provideShellArgs();
            // shouldOverrideBackForegroundEvent(true) works together with the receivers registered
            // after setup, which dispatch back and foreground events to FlutterBoost themselves.
            FlutterBoostSetupOptions options = new FlutterBoostSetupOptions.Builder()
                    .initialRoute("/")
                    .shellArgs(argList.toArray(new String[0]))
                    .isDebugLoggingEnabled(true)
                    .shouldOverrideBackForegroundEvent(true)
                    .build();

            FlutterBoost.instance().setup(StaticContext.application(), new FlutterBoostDelegate() {
                @Override
                public void pushNativeRoute(FlutterBoostRouteOptions options) {
                    // Arguments may be null. The route's uniqueId is written into the map under
                    // "_fli_unique_id" only when the id is non-empty and a map exists.
                    Map<String, Object> arguments = options.arguments();
                    if (!TextUtils.isEmpty(options.uniqueId()) && arguments != null) {
                        arguments.put("_fli_unique_id", options.uniqueId());
                    }
                    // Resolves to "" when there are no arguments. Otherwise it reads the map
                    // value, which is null if neither the route nor the caller supplied
                    // "_fli_unique_id".
                    String uniqueId = arguments == null ? "" : (String) arguments.get("_fli_unique_id");
                    Bundle bundle = ConvertUtils.convertMapToBundle(arguments);
                    // city_guide is used only when the "anim" key is absent. A present but unknown
                    // name falls back to slide through converAnimString.
                    Anim anim = Anim.city_guide;
                    if (arguments != null && arguments.containsKey("anim")) {
                        anim = converAnimString((String) arguments.get("anim"));
                    }
                    //做个兼容,不然传递进来的有可能是application的context
                    Context hostContext = context;
                    // The captured context may be the Application. In that case the top running
                    // activity is used when one exists, so pages open from an activity.
                    if (hostContext instanceof Application) {
                        Activity topActivity = RunningPageStack.getTopActivity();
                        if (topActivity != null)
                            hostContext = topActivity;
                    }
                    //保留原始的pageName
                    int requestCode = options.requestCode();
                    // Rebuilds the route options, taking uniqueId from the route or else from the
                    // arguments map. They are cached under the request code as a string, for
                    // example 7 becomes "7", and a later push with the same code replaces the
                    // entry.
                    FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
                    builder.arguments(options.arguments());
                    builder.pageName(options.pageName());
                    builder.requestCode(options.requestCode());
                    if (!TextUtils.isEmpty(options.uniqueId())) {
                        builder.uniqueId(options.uniqueId());
                    } else {
                        builder.uniqueId(uniqueId);
                    }
                    builder.opaque(options.opaque());
                    FlutterBoostRouteOptions boostRouteOptions = builder.build();
                    FlutterUtil.pushNativePageCache.put("" + requestCode, boostRouteOptions);
                    // 内页
                    if (bundle.getString("_fli_inner_router", "").indexOf("android") >= 0 && hostContext instanceof TripFlutterActivity) {
                        if (pushInnerPage((TripFlutterActivity) hostContext, options.uniqueId(), options.pageName(), bundle)) {
                            return;
                        }
                    }
                    // Opens the page for a result using the route's request code, the same code
                    // used as the cache key above.
                    UniApi.getNavigator().openPageForResult(hostContext, options.pageName(), bundle, anim, requestCode);
                }

                @Override
                public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                    // Same flow as pushNativeRoute, but with no cache entry and no uniqueId
                    // fallback from the arguments map.
                    Map<String, Object> arguments = options.arguments();
                    if (!TextUtils.isEmpty(options.uniqueId()) && arguments != null) {
                        arguments.put("_fli_unique_id", options.uniqueId());
                    }
                    Bundle bundle = ConvertUtils.convertMapToBundle(arguments);
                    Anim anim = Anim.city_guide;
                    if (arguments != null && arguments.containsKey("anim")) {
                        anim = converAnimString((String) arguments.get("anim"));
                    }
                    //做个兼容,不然传递进来的有可能是application的context
                    Context hostContext = context;
                    if (hostContext instanceof Application) {
                        Activity topActivity = RunningPageStack.getTopActivity();
                        if (topActivity != null)
                            hostContext = topActivity;
                    }
                    // 内页
                    if (bundle.getString("_fli_inner_router", "").indexOf("android") >= 0 && hostContext instanceof TripFlutterActivity) {
                        if (pushInnerPage((TripFlutterActivity) hostContext, options.uniqueId(), options.pageName(), bundle)) {
                            return;
                        }
                    }
                    UniApi.getNavigator().openPageForResult(hostContext, options.pageName(), bundle, anim, options.requestCode());
                }

                @Override
                public boolean popRoute(FlutterBoostRouteOptions options) {
                    // Only logs the arguments as JSON and returns false.
                    UniApi.getLogger().d("FlutterBoost#popRoute", "options = " + JSON.toJSONString(options.arguments()));
                    return false;
                }

            }, engine -> {
                //FlutterEngine 初始化完成的回调
                mFlutterEngineCreated.countDown();
                // Logs the observatory URI right after the engine is created, and again 5000 ms
                // later through the main handler.
                Log.d("[observatory]", "uri: " + FlutterJNI.getObservatoryUri());
                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("[observatory]", "uri: " + FlutterJNI.getObservatoryUri());
                    }
                }, 5000);
            }, options);
            // Reached only if setup did not throw, so the receivers are not registered after a
            // failed setup.
            registerForegroundBackgroundListener();
        } catch (Throwable e) {
            // Any Throwable from setup is logged and swallowed. mInit stays true, so setup is not
            // retried, and the latch is not counted down, so checkInit callers wait the full three
            // seconds.
            UniApi.getLogger().e("initFlutterBoost", e.getMessage(), e);
        }
    }

    /**
     * Returns true only after the page was pushed inside the activity. This needs the trip-flutter
     * enableInnerRouter switch (default false) and a flutter_view or flutter_transparent host both
     * after virtual navigation and after inner-page navigation.
     */
    private boolean pushInnerPage(TripFlutterActivity context, String uniqueId, String pageName, Bundle bundle) {
        if (UniApi.getConfigCenter().getBoolean("trip-flutter", "enableInnerRouter", false)) {
            Intent intent = UniApi.getNavigator().virtualNav(context, pageName, bundle);
            Uri data = intent.getData();
            // If the page name does not resolve to a Flutter host, the method returns false
            // silently and the caller uses normal navigation.
            if (StringUtils.multiEquals(data.getHost(), "flutter_view", "flutter_transparent")) {
                Intent innerPageIntent = UniApi.getNavigator().innerPageNav(context, data.toString(), intent.getExtras());
                Uri innerPageData = innerPageIntent.getData();
                if (StringUtils.multiEquals(innerPageData.getHost(), "flutter_view", "flutter_transparent")) {
                    String flutterPath = innerPageData.getPath();

                    // When the URI has no path, the path comes from the flutter_path query
                    // parameter of the "url" extra. For example, flutter_path=/detail gives
                    // "/detail".
                    if (TextUtils.isEmpty(flutterPath)) {
                        String pageUrl = innerPageIntent.getStringExtra("url");
                        if (!TextUtils.isEmpty(pageUrl)) {
                            Uri pageUrlUri = Uri.parse(pageUrl);
                            flutterPath = pageUrlUri.getQueryParameter("flutter_path");
                        }
                    }

                    // Each query parameter of the "url" extra is copied into the extras as a
                    // string and overwrites any extra with the same name. For example, id=5 sets
                    // "id" to "5".
                    Bundle extras = innerPageIntent.getExtras();
                    if (extras.containsKey("url")) {
                        Uri pageUriUri = Uri.parse(extras.getString("url"));
                        for (String param : pageUriUri.getQueryParameterNames()) {
                            extras.putString(param, pageUriUri.getQueryParameter(param));
                        }
                    }
                    context.pushInnerPage(uniqueId, flutterPath, extras);
                    return true;
                } else {
                    // The second navigation resolved to a non-Flutter page. It is logged, and
                    // false is returned below.
                    UniApi.getLogger().e("innerPageNav", "pageUrl不是flutter：" + innerPageData.toString());
                }
            }
        }
        return false;
    }

    /**
     * Anim.valueOf needs the exact enum constant name. Null or unknown names throw and map to
     * slide.
     */
    public static Anim converAnimString(String anim) {
        try {
            return Anim.valueOf(anim);
        } catch (Exception e) {
            return Anim.slide;

        }
    }
}
