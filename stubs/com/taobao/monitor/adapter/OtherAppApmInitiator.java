// Stand-in for the APM SDK's initiator (page-load measurement). It watches the activities that
// PageList lets through: the time from the activity's creation to its first drawn frame is
// reported as a "pageLoad" procedure (stages: created, firstFrame; properties: pageName,
// loadTime in ms, and the init params) through APMAdapterFactoryProxy, which keeps it in memory.
package com.taobao.monitor.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.logger.Logger;
import com.taobao.monitor.performance.APMAdapterFactoryProxy;
import com.taobao.monitor.performance.IWXApmAdapter;

import java.util.HashMap;
import java.util.Map;

public class OtherAppApmInitiator {

    public void init(Application application, final Map<String, Object> params) {
        final Map<String, Object> initParams = new HashMap<>(params);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                final String pageName = activity.getClass().getName();
                if (!PageList.inWhiteList(pageName)) {
                    return;
                }
                final long created = SystemClock.uptimeMillis();
                final View decor = activity.getWindow().getDecorView();
                decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        decor.getViewTreeObserver().removeOnPreDrawListener(this);
                        long firstFrame = SystemClock.uptimeMillis();
                        IWXApmAdapter procedure = APMAdapterFactoryProxy.instance().createApmAdapterByType("pageLoad");
                        procedure.onStart("pageLoad");
                        procedure.onStage("created", created);
                        procedure.onStage("firstFrame", firstFrame);
                        procedure.addProperty("pageName", pageName);
                        procedure.addProperty("loadTime", firstFrame - created);
                        for (Map.Entry<String, Object> entry : initParams.entrySet()) {
                            procedure.addProperty(entry.getKey(), entry.getValue());
                        }
                        procedure.onEnd();
                        Logger.d("APM", pageName + " loaded in " + (firstFrame - created) + " ms");
                        return true;
                    }
                });
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
