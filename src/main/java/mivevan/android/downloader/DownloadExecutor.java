/*
 * Thread pool adapter handed to the downloader library, sized to the number of available
 * processors.
 */
package mivevan.android.downloader;

import com.taobao.downloader.adpater.ThreadExecutor;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadExecutor implements ThreadExecutor {

    private final ThreadPoolExecutor executor;

    public DownloadExecutor() {
        int processors = Runtime.getRuntime().availableProcessors();
        // Core and maximum sizes are equal and the deque is unbounded, so the pool never grows
        // past the processor count and extra tasks wait in the queue.
        executor = new ThreadPoolExecutor(processors, processors,30, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(), new Factory("downloader"));
        // Lets even core threads end after 30 idle seconds, so an idle downloader holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable, boolean b) {
        executor.execute(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long l) {
        executor.execute(runnable);
    }

    private static class Factory implements ThreadFactory {

        AtomicInteger seq = new AtomicInteger(0);
        String name;

        Factory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 0 and increments before use, so the first thread is named
            // "downloader1".
            Thread thread = new Thread(r, name + seq.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }


}
