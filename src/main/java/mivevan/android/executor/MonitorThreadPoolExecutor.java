/*
 * Thread pool that tracks each task while it runs. beforeExecute records the task, its worker
 * thread and its start time in a concurrent map, and afterExecute logs the elapsed time and
 * removes the entry. getRunningThreadInfo turns the entries present at call time into a JSON array
 * of name:state:elapsed strings. getName reports the wrapped task's class for
 * ConstrainedExecutorService.Worker instances.
 */
package mivevan.android.executor;

import com.alibaba.fastjson.JSONArray;

import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitorThreadPoolExecutor extends ThreadPoolExecutor {

    public class RunnableInfo {
        public Runnable runnable;
        public Thread thread;
        public long startTime;
        public RunnableInfo(Runnable runnable, Thread thread, long startTime) {
            this.runnable = runnable;
            this.thread = thread;
            this.startTime = startTime;
        }
    }

    /**
     * The map is keyed by Runnable instance. If the same instance runs twice at once, the later
     * start overwrites the earlier entry and the first run to finish removes it.
     */
    private Map<Runnable, RunnableInfo> threads = new ConcurrentHashMap<>();

    public MonitorThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        // Called on the worker thread just before the task runs, so t is the thread that will
        // execute r.
        threads.put(r, new RunnableInfo(r, t, System.currentTimeMillis()));
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        // This runs even when the task threw, and t is not inspected. For example, a start at 1000
        // ms and an end at 1250 ms logs "use time: 250".
        RunnableInfo info = threads.get(r);
        if (info != null) {
            long useTime = System.currentTimeMillis() - info.startTime;
            String name = getName(info.runnable);
            UniApi.getLogger().i("MonitorThreadPoolExecutor", String.format("use time: %d, %s", useTime, name));
        }

        // The entry is removed outside the null check, so the map never keeps finished tasks.
        threads.remove(r);
    }

    public String getRunningThreadInfo() {
        JSONArray array = new JSONArray();

        for (RunnableInfo info : threads.values()) {
            long useTime = System.currentTimeMillis() - info.startTime;
            // Each element looks like "Task:BLOCKED:42", meaning the class name, the thread's
            // current state and the milliseconds since the task started.
            array.add(String.format("%s:%s:%d", getName(info.runnable), info.thread.getState().name(), useTime));
        }

        return array.toJSONString();
    }

    private String getName(Runnable runnable) {
        // Unwraps the worker so logs show the submitted task's class rather than the wrapper's; if
        // the worker holds null, the wrapper's own class is used.
        if (runnable instanceof ConstrainedExecutorService.Worker) {
            ConstrainedExecutorService.Worker worker = (ConstrainedExecutorService.Worker) runnable;
            if (worker.getRunnable() != null) {
                return worker.getRunnable().getClass().getName();
            }
        }
        return runnable.getClass().getName();
    }
}
