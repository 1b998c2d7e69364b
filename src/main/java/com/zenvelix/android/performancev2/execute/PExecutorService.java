/*
 * Process-wide Executor singleton, created lazily through a holder class, that forwards tasks to
 * an executor set through setExecutor. Until one is set, or when the delegate throws, tasks are
 * dropped silently.
 */
package com.zenvelix.android.performancev2.execute;

import java.util.concurrent.Executor;

/**
 * 全局执行线程池
 */
public class PExecutorService implements Executor {

    private Executor mExecutor;


    private PExecutorService() {}

    public static PExecutorService getInstance() {
        return PExecutorServiceHolder.sInstance;
    }

    public void setExecutor(Executor executor) {
        this.mExecutor = executor;
    }

    @Override
    public void execute(Runnable command) {
        // Reading the field once ensures the null check and the call use the same delegate.
        Executor executor = mExecutor;
        if (executor != null) {
            try {
                executor.execute(command);
            }
            catch (Exception e) {
                // do nothing
            }
        }
    }

    private static class PExecutorServiceHolder {
        private static final PExecutorService sInstance = new PExecutorService();
    }
}
