/*
 * Process-wide singleton executor. Tasks pass through a ConstrainedExecutorService, created with
 * limits of 20 and 150, which delegates to a fixed 20-thread MonitorThreadPoolExecutor. A rejected
 * task is logged together with a snapshot of the delegate's running tasks and is then dropped.
 */
package mivevan.android.executor;

import mivevan.android.uniapi.UniApi;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 可以使用该线程池的地方：
 * 1、不在意任务因为超出队列导致失败
 * 2、不在意任务超时
 *
 */
public class GlobalExecutorService implements Executor {

    private static final int MAX_CONCURRENT_COUNT = 20;
    private static final int MAX_QUEUE_SIZE = 150;

    /**
     * 线程池的名字
     */
    private static final String NAME = "GlobalExecutorService";

    private static GlobalExecutorService sInstance;

    private final ConstrainedExecutorService mExecutor;

    /**
     * Core and maximum sizes are both 20 and the no-argument LinkedBlockingQueue is unbounded, so
     * this pool stays at 20 threads; any bound on queued work has to come from the wrapper.
     */
    private final MonitorThreadPoolExecutor delegationService =
            new MonitorThreadPoolExecutor(
                    MAX_CONCURRENT_COUNT,
                    MAX_CONCURRENT_COUNT,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());

    private GlobalExecutorService() {
        mExecutor = ConstrainedExecutorService.newConstrainedExecutor(NAME, MAX_CONCURRENT_COUNT, MAX_QUEUE_SIZE, delegationService);
    }

    /**
     * The method is static synchronized so that concurrent first calls share a single instance.
     */
    synchronized public static GlobalExecutorService getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalExecutorService();
        }

        return sInstance;
    }

    @Override
    public void execute(Runnable command) {
        if (mExecutor != null) {
            try {
                mExecutor.execute(command);
            } catch (RejectedExecutionException e) {
                String info = delegationService.getRunningThreadInfo();
                UniApi.getLogger().e(NAME, info, e);
            }
        }
    }
}
