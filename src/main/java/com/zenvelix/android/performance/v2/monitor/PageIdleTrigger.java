/*
 * Waits after a page resumes until a Choreographer FrameCallback reports smooth frames, then runs
 * the memory check on the ThreadManager worker thread. If memory does not allow it, low memory is
 * reported to PagePerformanceKit; otherwise a prediction callback is run. reloadPredict uses the
 * same frame wait only to clear isReloading.
 */
package com.zenvelix.android.performance.v2.monitor;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Choreographer;

import com.zenvelix.android.performance.PagePerformanceKit;

public class PageIdleTrigger {
    private static final String TAG = "PageIdleTrigger";
    private boolean isReloading = false;

    public void onPageResumed(Activity activity) {
        try {
            // Any Throwable is swallowed so a failure here never breaks the Activity's resume.
            resumePredict();
        } catch (Throwable e) {
        }
    }

    protected void resumePredict() {
        // compat
        if (Build.VERSION.SDK_INT >= 16) {
            FrameCallback frameCallback = new FrameCallback();
            frameCallback.setSmoothListener(new FrameCallback.SmoothListener() {
                @Override
                public void onSmoothChecked() {
                    // Memory sampling and config lookup happen on the worker thread, off the frame
                    // callback's thread.
                    ThreadManager.getInstance().postAsync(new Runnable() {
                        @Override
                        public void run() {
                            startPredictNextPage();
                        }
                    });
                }

            });
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    public void reloadPredict() {

        // Returns early while isReloading is set; only the smooth callback below clears it.
        if (isReloading) {
            return;
        }

        // compat
        if (Build.VERSION.SDK_INT >= 16) {
            FrameCallback frameCallback = new FrameCallback();
            frameCallback.setSmoothListener(new FrameCallback.SmoothListener() {
                @Override
                public void onSmoothChecked() {
                    isReloading = false;
                }

            });
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    public void startPredictNextPage() {
        // When memory does not allow idle work, low memory is reported and no prediction runs.
        if (!MemoryMonitor.getInstance().isTaskCanPerform()) {
            PagePerformanceKit.getInstance().onLowMemory();
            return;
        }
        Log.e(TAG, "已是闲时环境，开始触发闲时任务");
        PredictCallback predictCallback = new PredictCallback() {
            @Override
            public void handlePredict() {
            }
        };
        // The callback runs synchronously on the worker thread that called this method.
        predictCallback.handlePredict();
    }
}
