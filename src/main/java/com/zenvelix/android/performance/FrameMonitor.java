/*
 * Collects per-frame timing for the window of each resumed activity and sends each frame's
 * duration to BlockMonitor. The constructor starts a dedicated HandlerThread whose handler
 * receives the FrameMetrics callbacks off the main thread. monitor registers application lifecycle
 * callbacks that attach the one shared listener when an activity resumes and detach it when the
 * activity pauses, so only foreground windows are measured.
 */
package com.zenvelix.android.performance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.FrameMetrics;
import android.view.Window;

import mivevan.android.context.StaticContext;

import java.util.HashMap;
import java.util.Map;

public class FrameMonitor {

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    public FrameMonitor() {
        mHandlerThread = new HandlerThread("FrameMonitor");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    //OnFrameMetricsAvailableListener可以在收到帧的回调之后获取统计情况
    private Window.OnFrameMetricsAvailableListener mListener = new Window.OnFrameMetricsAvailableListener() {
        // TOTAL_DURATION is divided by 10^6 and truncated to whole milliseconds, so 33,400,000 ns
        // becomes 33; BlockMonitor then decides whether that cost is reported.
        @Override
        public void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
            // 帧总耗时，纳秒转毫秒
            int costTime = (int)(frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION)/Math.pow(10, 6));
            Map map = new HashMap<>();
            // startTime and timestamp both hold the time this callback ran, not the time the frame
            // began.
            map.put("startTime",String.valueOf(System.currentTimeMillis()));
            map.put("timestamp",String.valueOf(System.currentTimeMillis()));
            map.put("name", "FrameMonitor");
            map.put("costTime", String.valueOf(costTime));
            BlockMonitor.getInstance().reportFrameBlockInfo(map,costTime);
        }
    };

    public void monitor() {
        StaticContext.application().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resumed window gets the same listener on the monitor's handler; exceptions
                // from the window are ignored so the lifecycle callback never fails.
                if (activity != null && activity.getWindow() != null) {
                    try {
                        activity.getWindow().addOnFrameMetricsAvailableListener(mListener, mHandler);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Detaching on pause stops metrics for windows that leave the foreground; the
                // listener is attached again on the next resume.
                if (activity != null && activity.getWindow() != null) {
                    try {
                        activity.getWindow().removeOnFrameMetricsAvailableListener(mListener);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
