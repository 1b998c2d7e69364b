/*
 * Process-wide registry that relays an Activity's spm-cnt updates to registered listeners on the
 * main thread. The single instance is created lazily through the holder class. notifySpmUpdate is
 * package-private, so only classes in this package, such as SpmLifecycleNotifyImpl, fire it.
 */
package mivevan.android.tracker.spm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpmLifecycleManager {
    public interface SpmUpdateListener {
        void onSpmUpdate(Activity activity, String spmCnt);
    }

    /**
     * Copy-on-write, so listeners can register or unregister while a notification loop runs; that
     * loop sees the list as it was when it started.
     */
    private final List<SpmUpdateListener> mSpmUpdateListeners = new CopyOnWriteArrayList<>();

    public static SpmLifecycleManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SpmLifecycleManager INSTANCE = new SpmLifecycleManager();
    }

    public void registerSpmUpdateListener(SpmUpdateListener listener) {
        mSpmUpdateListeners.add(listener);
    }

    public void unregisterSpmUpdateListener(SpmUpdateListener listener) {
        try {
            mSpmUpdateListeners.remove(listener);
        } catch (Throwable ignore) {
        }
    }

    /**
     * The activity may be null when the caller could not resolve one; null listeners are skipped.
     */
    void notifySpmUpdate(final Activity activityToShow, final String spmCnt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SpmUpdateListener listener : mSpmUpdateListeners) {
                    if (listener != null) {
                        listener.onSpmUpdate(activityToShow, spmCnt);
                    }
                }
            }
        });
    }

    /**
     * 如果当前线程是主线程，则直接执行；如果是子线程，则发到主线程异步执行
     *
     * @param r 待执行的任务
     */
    private void runOnUiThread(Runnable r) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(r);
        }
    }
}
