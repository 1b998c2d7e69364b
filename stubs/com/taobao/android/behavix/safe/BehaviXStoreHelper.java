// Stand-in for BehaviX's store thread (com.taobao.android.behavix.safe.BehaviXStoreHelper): runs
// store work one task at a time on its own thread and logs failures.
package com.taobao.android.behavix.safe;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BehaviXStoreHelper {
    private static final String TAG = "BehaviXStoreHelper";
    private static final ExecutorService STORE_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "behavix-store");
        thread.setDaemon(true);
        return thread;
    });

    public static void postRunnable(final Runnable runnable, final String scene, final String point, final String name) {
        STORE_THREAD.execute(() -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                recordFailureAction(t, scene, point, name);
            }
        });
    }

    public static void recordFailureAction(Throwable t, String scene, String point, String name) {
        Log.e(TAG, point + "/" + name + " failed for scene " + scene, t);
    }
}
