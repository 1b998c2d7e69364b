/*
 * Closes the app in two steps on the main thread. It first relaunches the app's launch activity
 * with clear-top so the task falls back to its root. About 80 ms later it disables the listed
 * service component and kills its own process. call returns null at once, before either step runs.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import android.app.Activity;
import android.app.LauncherActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.fchannel.FMethod;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@FMethodInfo(name = "closeApp", version = "0.0.1")
public class CloseAppMethod implements FMethod {

    @Override
    public String call(String param) {
        // A handler on the main looper runs both steps on the UI thread whatever thread calls in,
        // and queues them in order.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Activity topActivity = RunningPageStack.getTopActivity();
            // Takes this package's launch intent from the package manager; when the package has
            // none, it falls back to LauncherActivity.
            Intent intent = topActivity.getPackageManager().getLaunchIntentForPackage(topActivity.getPackageName());
            if (intent == null) {
                intent = new Intent(topActivity, LauncherActivity.class);
            }
            // CLEAR_TOP with SINGLE_TOP finishes the activities above the target and reuses an
            // existing instance instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            topActivity.startActivity(intent);
        });

        // Posted to the same queue after the relaunch, so the 80 ms delay lets the relaunch start
        // before the process dies.
        handler.postDelayed(() -> exitAppDirectly(), 80);

        return null;
    }

    /**
     * Disables the component first, then kills the process; System.exit runs only if killProcess
     * returns. Any exception is swallowed, so nothing reaches the caller.
     */
    public void exitAppDirectly() {
        try {
            setComponentEnabled(StaticContext.context(), false);
            Log.d("OnLineMonitor", "exitting app");
            Process.killProcess(Process.myPid());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * 关闭本应用其他组件
     */
    public void setComponentEnabled(Context mContext, boolean enable) {

        Set<String> serviceList = new HashSet<>();
        // Disabling passes flag 0, so the change takes effect at once and the app may be killed.
        // Enabling passes DONT_KILL_APP.
        boolean immediately = !enable;
        serviceList.addAll(Arrays.asList(
                "com.alipay.mobile.rome.syncsdk.service.LongLinkService"));

        for (String serviceName : serviceList) {
            // Each service is tried on its own, so a failure for one is logged and the loop goes
            // on.
            try {
                setComponentEnabled(mContext, serviceName, enable, immediately);
            } catch (Throwable e) {
                UniApi.getLogger().d("CloseAppMethod", e.getMessage() + "");
            }
        }
    }


    /**
     * 设置组件的状态是否有效
     */
    private void setComponentEnabled(Context context, String serviceName, boolean enable, boolean immediately) {
        // A null context or an empty name is a silent no-op.
        if (context == null || TextUtils.isEmpty(serviceName)) {
            return;
        }
        UniApi.getLogger().d("setComponentEnabled", "setEnabled:" + serviceName + "," + enable);
        ComponentName componentName = new ComponentName(context, serviceName);
        context.getPackageManager().setComponentEnabledSetting(
                componentName,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                immediately ? 0 : PackageManager.DONT_KILL_APP);
    }
}
