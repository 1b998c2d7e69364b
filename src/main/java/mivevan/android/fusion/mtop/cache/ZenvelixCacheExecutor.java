/*
 * Builds thread pools and thread factories for cache work. Every thread a factory makes gets the
 * same fixed name and a set priority, 10 unless another is given.
 */
package mivevan.android.fusion.mtop.cache;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ZenvelixCacheExecutor {
    public static final String ZENVELIX_CACHE_POOL_NAME="zenvelix_cache_pool";
    // 默认线程数量
    public static final int DEFAULT_THREAD_POOL_SIZE = 3;
    // 默认最大线程数量
    public static final int DEFAULT_MAX_POOL_SIZE=5;

    public static ThreadPoolExecutor createExecutor() {
        return createExecutor(DEFAULT_THREAD_POOL_SIZE,DEFAULT_MAX_POOL_SIZE);
    }

    public static ThreadPoolExecutor createExecutor(int corePoolSize,int maxPoolSize) {

        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

        // With an unbounded LinkedBlockingQueue, the executor adds threads beyond the core size
        // only when the queue is full, which never happens. So at most corePoolSize threads run
        // and maxPoolSize has no effect. Keep-alive 0 applies only to those extra threads.
        return new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                0, TimeUnit.MILLISECONDS,
                queue, createThreadFactory(10,ZENVELIX_CACHE_POOL_NAME));
    }

    public static ThreadFactory createThreadFactory(String name) {
        return new DefaultThreadFactory(10, name);
    }

    public static ThreadFactory createThreadFactory(int threadPriority, String threadName) {
        return new DefaultThreadFactory(threadPriority, threadName);
    }

    private static class DefaultThreadFactory implements ThreadFactory {

        private final String threadName;
        private final int threadPriority;

        DefaultThreadFactory(int threadPriority, String threadName) {
            this.threadPriority = threadPriority;
            this.threadName = threadName;
        }
        @Override
        public Thread newThread(Runnable r) {
            Thread result = new Thread(r);
            result.setName(threadName);
            // 10 is Thread.MAX_PRIORITY; setPriority throws IllegalArgumentException for values
            // outside 1 to 10.
            result.setPriority(threadPriority);
            return result;
        }
    }
}
