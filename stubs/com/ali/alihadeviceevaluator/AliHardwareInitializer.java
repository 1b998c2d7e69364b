// Stand-in for the Alibaba device evaluator's start: scores the device from its processor count
// and memory (the real SDK's benchmark isn't rebuilt), on the given handler's thread.
package com.ali.alihadeviceevaluator;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

public class AliHardwareInitializer {

    private Application mApplication;
    private Handler mHandler;

    public AliHardwareInitializer setAppContext(Application application) {
        mApplication = application;
        return this;
    }

    public AliHardwareInitializer setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    public void start() {
        Runnable evaluate = new Runnable() {
            @Override
            public void run() {
                int cores = Runtime.getRuntime().availableProcessors();
                long totalMem = 0;
                ActivityManager am = mApplication == null ? null
                        : (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(info);
                    totalMem = info.totalMem;
                }
                float memGb = totalMem / (1024F * 1024F * 1024F);
                // 8 cores and 8 GB or more score 100; each half counts 50.
                float score = Math.min(cores, 8) / 8F * 50F + Math.min(memGb, 8F) / 8F * 50F;
                AliHardware.setScore(score);
            }
        };
        if (mHandler != null) {
            mHandler.post(evaluate);
        } else {
            evaluate.run();
        }
    }
}
