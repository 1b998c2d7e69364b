/*
 * Singleton that takes return-to-source parameters, parses them on a background executor and
 * applies the result on the main thread. The result is stored as the current config, a tracking
 * event is logged, and a back view is shown on the top activity. The package-private
 * onActivityResumed and onActivityDestroyed hooks re-show or remove that view per activity. init
 * must run first, because viewManager stays null until then and the handler and hooks would throw
 * without it.
 */
package com.taobao.trip.common.app.evocation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EvocationHandler {

    private static final String TAG = "EvocationHandler";
    private static final String TRACK_ARG = "evocation";
    private EvocationBackViewManager viewManager;
    /**
     * Written only on the main thread by MyHandler. A null parse result overwrites it too, which
     * stops later resumes from showing the back view.
     */
    private EvocationConfig currentConfig;
    private static final int CONFIG_PARSED = 0;
    /**
     * Static flag so that only the first successful init creates the view manager and registers
     * the lifecycle callback.
     */
    private static final AtomicBoolean sInited = new AtomicBoolean(false);

    public static EvocationHandler getInstance() {
        return Holder.INSTANCE;
    }

    private EvocationHandler() {
    }

    /**
     * Bound to the main looper so parse results are applied on the UI thread, where views can be
     * touched.
     */
    private final MyHandler mainHandler = new MyHandler(Looper.getMainLooper());
    private final EvocationConfigParser evocationConfigParser = new EvocationConfigParser();

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialisation makes that thread-safe.
     */
    private static class Holder {
        private static final EvocationHandler INSTANCE = new EvocationHandler();
    }

    public void init(Application application, List<String> srcIgnoreList, EvocationBackViewCreator iconCreator) {
        if (application == null) {
            return;
        }
        // getAndSet is atomic: the first caller reads false and continues, and every later caller
        // reads true and returns. A null application returns before the flag is set, so a later
        // valid call still initialises.
        if (sInited.getAndSet(true)) {
            return;
        }
        viewManager = new EvocationBackViewManager(iconCreator, srcIgnoreList);
        application.registerActivityLifecycleCallbacks(new EvocationLifecycleCallback());
    }

    /**
     * 解析并保存唤回来源参数
     *
     * @param rawParams 参数
     */
    public void parseEvocation(JSONObject rawParams) {
        // tryParse runs off the main thread and may yield null. Either way its result is posted to
        // mainHandler as a CONFIG_PARSED message.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EvocationConfig config = evocationConfigParser.tryParse(rawParams);
                Message msg = Message.obtain();
                msg.what = CONFIG_PARSED;
                msg.obj = config;
                mainHandler.sendMessage(msg);
            }
        });
    }

    private class MyHandler extends Handler {
        MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CONFIG_PARSED) {
                currentConfig = (EvocationConfig) msg.obj;
                UniApi.getLogger().d(TAG, "handle message on Thread: " + Thread.currentThread().getName());
                UniApi.getLogger().d(TAG, "receive config " + currentConfig);
                // A null config skips tracking and display, but it has already replaced the
                // previous config.
                if (currentConfig != null) {
                    trackEvocation(currentConfig);
                    viewManager.startEvocation();
                    Activity currentActivity = RunningPageStack.getTopActivity();
                    // A finishing top activity is skipped. Others get the view later through
                    // onActivityResumed.
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        viewManager.showBackView(currentActivity, currentConfig);
                    }
                }
            }
        }
    }

    private void trackEvocation(EvocationConfig config) {
        Map<String, String> args = new HashMap<>();
        args.put("source", config.getSource());
        args.put("app_name", config.getPackageName());
        args.put("scheme", config.getBackUrl());
        args.put("url", config.getDestUrl());
        UniApi.getUserTracker().trackCommitEvent(TRACK_ARG, null, args);
    }

    /**
     * 跳转唤回来源
     *
     * @param backUrl 用来跳回外部APP的url
     */
    public void goBack(String backUrl) {
        // A null or empty url does nothing.
        if (TextUtils.isEmpty(backUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(backUrl));
        // NEW_TASK lets the external app open in its own task rather than on top of this app's
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no app handles the url, startActivity throws. That failure is only logged, and with
        // no top activity nothing is started.
        try {
            Activity activity = RunningPageStack.getTopActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "Cannot handle Intent " + backUrl + " while go back");
        }
    }

    void onActivityResumed(Activity activity) {
        if (currentConfig != null) {
            viewManager.showBackView(activity, currentConfig);
        }
    }

    void onActivityDestroyed(Activity activity) {
        viewManager.removeBackView(activity);
    }

    /**
     * Removes the view from this activity and ends the evocation on the manager. currentConfig
     * itself is left as it is.
     */
    public void closeEvocation(Activity activity) {
        viewManager.removeBackView(activity);
        viewManager.endEvocation();
    }
}
