/*
 * Lazily builds one shared thread pool (2 core threads, 4 at most, 30-second keep-alive, a queue
 * of 128) and accepts runnables for it. Its workers are background-priority threads. The volatile
 * field and double-checked lock let concurrent callers share a single instance.
 */
package com.brinoro.implement.executor;

import android.os.Build;
import android.os.Process;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 创建线程池
 * 
 */
public class WorkThreadPools {

	/**
	 * Volatile so that a thread skipping the lock sees a fully built pool.
	 */
	private static volatile ThreadPoolExecutor executor = null;
	private static int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;

	/**
	 * 获取线程池
	 * 
	 * @return executor
	 */
	public static ThreadPoolExecutor getThreadPool() {
		if (executor == null) {
			synchronized (WorkThreadPools.class) {
				// Rechecked under the lock, since another caller may have created the pool
				// meanwhile.
				if (executor == null) {
					executor = createThreadPool(
							2,
							4,
							30,
							128,
							new WorkThreadFactory(threadPriority));
					// allowCoreThreadTimeOut exists from API 9, so core threads also end after 30
					// idle seconds.
					if (Build.VERSION.SDK_INT > 8) {
						executor.allowCoreThreadTimeOut(true);
					}
				}
			}
		}

		return executor;
	}

	/**
	 * submit a runnable
	 * 
	 * @param runnable
	 */
	public static Future<?> submit2(Runnable runnable) {
		Future<?> fut = null;
		try {
			// With 4 busy threads and 128 queued tasks, the default policy throws on submit; the
			// catch then yields null.
			fut = getThreadPool().submit(runnable);
		} catch (Throwable e) {
		}

		return fut;
	}

	/**
	 * create a  thread-pool
	 * 
	 * @param coreSize
	 * @param maxSize
	 * @param keepAliveTime
	 * @param queueSize
	 * @param threadFactory
	 */
	public static ThreadPoolExecutor createThreadPool(int coreSize,
			int maxSize, int keepAliveTime, int queueSize,
			ThreadFactory threadFactory) {
		LinkedBlockingQueue<Runnable> workQueue;
		// A size of zero or less gives an unbounded queue, so the pool never grows past coreSize.
		if (queueSize > 0) {
			workQueue = new LinkedBlockingQueue<Runnable>(queueSize);
		} else {
			workQueue = new LinkedBlockingQueue<Runnable>();
		}

		ThreadPoolExecutor pool = new ThreadPoolExecutor(coreSize, maxSize,
				keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory);

		return pool;
	}

	/**
	 * thread factory
	 */
	private static class WorkThreadFactory implements ThreadFactory {
		private int priority = Process.THREAD_PRIORITY_BACKGROUND;
		private final AtomicInteger threadCounter = new AtomicInteger();

		public WorkThreadFactory(int priority) {
			this.priority = priority;
		}

		@Override
		public Thread newThread(Runnable r) {
			// Threads are numbered from 0 within each factory.
			final int threadIndex = threadCounter.getAndIncrement();
			return new Thread(r, "aus work thread:" + threadIndex) {
				@Override
				public void run() {
					// Set inside run because setThreadPriority affects the calling thread, here
					// the worker itself.
					Process.setThreadPriority(priority);
					super.run();
				}
			};
		}
	}
}
