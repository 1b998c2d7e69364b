package mivevan.android.executor;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a delegate executor with at most maxConcurrency of them at once; waiting tasks
 * queue up to maxWorkQueueSize, beyond which execute throws RejectedExecutionException.
 */
public class ConstrainedExecutorService extends AbstractExecutorService {

    private final String mName;
    private final Executor mExecutor;
    private final int mMaxConcurrency;
    private final BlockingQueue<Runnable> mWorkQueue;
    private final AtomicInteger mPendingWorkers = new AtomicInteger(0);
    private volatile boolean mShutdown;

    /**
     * The queue bounds only waiting tasks; a running task has already left it.
     */
    public ConstrainedExecutorService(String name, int maxConcurrency, Executor executor, BlockingQueue<Runnable> workQueue) {
        if (maxConcurrency <= 0) {
            throw new IllegalArgumentException("max concurrency must be > 0");
        }
        mName = name;
        mExecutor = executor;
        mMaxConcurrency = maxConcurrency;
        mWorkQueue = workQueue;
    }

    public static ConstrainedExecutorService newConstrainedExecutor(String name, int maxConcurrency, int maxWorkQueueSize, Executor executor) {
        // maxWorkQueueSize must be positive, or LinkedBlockingQueue throws
        // IllegalArgumentException.
        return new ConstrainedExecutorService(name, maxConcurrency, executor, new LinkedBlockingQueue<Runnable>(maxWorkQueueSize));
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("runnable parameter is null");
        }
        // After shutdown every new task is rejected, with the same message as a full queue.
        if (mShutdown || !mWorkQueue.offer(runnable)) {
            throw new RejectedExecutionException(mName + " queue is full, size=" + mWorkQueue.size());
        }
        startWorkerIfNeeded();
    }

    /**
     * The compare-and-set loop keeps the worker count at or below maxConcurrency when several
     * threads start workers at once. At the limit nothing starts, and a finishing worker picks the
     * task up.
     */
    private void startWorkerIfNeeded() {
        int current = mPendingWorkers.get();
        while (current < mMaxConcurrency) {
            if (mPendingWorkers.compareAndSet(current, current + 1)) {
                mExecutor.execute(new Worker());
                return;
            }
            current = mPendingWorkers.get();
        }
    }

    /**
     * Runs one queued task on the delegate; getRunnable names the task it runs.
     */
    class Worker implements Runnable {
        private volatile Runnable mRunnable;

        Runnable getRunnable() {
            return mRunnable;
        }

        /**
         * Each worker runs at most one task. It then frees its slot and may start a fresh worker
         * on the delegate.
         */
        @Override
        public void run() {
            try {
                Runnable runnable = mWorkQueue.poll();
                // Null when another worker already took the task.
                if (runnable != null) {
                    mRunnable = runnable;
                    runnable.run();
                }
            } finally {
                // The decrement comes before the empty check. A task queued while every slot was
                // taken is then seen here and gets a worker. This also runs when the task throws.
                mPendingWorkers.decrementAndGet();
                if (!mWorkQueue.isEmpty()) {
                    startWorkerIfNeeded();
                }
            }
        }
    }

    @Override
    public void shutdown() {
        mShutdown = true;
    }

    @Override
    public java.util.List<Runnable> shutdownNow() {
        // Drains the queued tasks but does not interrupt any task already running.
        mShutdown = true;
        java.util.List<Runnable> left = new java.util.ArrayList<>();
        mWorkQueue.drainTo(left);
        return left;
    }

    @Override
    public boolean isShutdown() {
        return mShutdown;
    }

    @Override
    public boolean isTerminated() {
        return mShutdown && mWorkQueue.isEmpty() && mPendingWorkers.get() == 0;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // Polls every 10 ms rather than waiting for a signal.
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (!isTerminated()) {
            if (System.nanoTime() >= end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }
}
