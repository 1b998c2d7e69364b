/*
 * Process-wide entry point. It is a lazily created singleton that builds root task groups through
 * beginWith. enqueue runs a submitted group on a background future and hands the graph scheduling
 * to a TaskProcessor, which holds the executor, if one was given.
 */
package com.zenvelix.android.taskmanager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Supplier;

/**
 *
 * TaskManager入口实现类
 */

public class TaskManagerImpl extends TaskManager {
    private static TaskManagerImpl mInstance;
    private static final Object sLock = new Object();
    private TaskProcessor mTaskProcessor;

    /**
     * 获取实例，单例模式
     */
    public static TaskManagerImpl getInstance() {
        // The lock makes concurrent first calls share one instance; without a prior initialize,
        // the processor gets a null executor and tasks run on the library's default async pool.
        synchronized (sLock) {
            if (mInstance == null) {
                mInstance = new TaskManagerImpl(null);
            }
            return mInstance;
        }
    }

    /**
     * 初始化方法，设置线程池
     * @param executor 任务执行的线程池
     */
    public static void initialize(Executor executor){
        synchronized (sLock) {
            // Takes effect only before the first getInstance or initialize; later calls keep the
            // existing executor.
            if (mInstance == null) {
                mInstance = new TaskManagerImpl(executor);
            }
        }
    }

    private TaskManagerImpl(Executor executor) {
        mTaskProcessor = new TaskProcessor(executor);
    }

    @Override
    public void enqueue(final TaskGroup taskContinual) {
        // No executor is passed, so graph setup runs on the default async pool and enqueue returns
        // at once; an exception from process stays inside this unobserved future.
        CompletableFuture.supplyAsync(new Supplier<Object>() {
            @Override
            public Object get() {
                TaskManagerImpl.this.mTaskProcessor.process(taskContinual);
                return null;
            }
        });
    }

    @Override
    public TaskGroup beginWith(Task... taskList) {
        return beginWith(Arrays.asList(taskList));
    }

    @Override
    public TaskGroup beginWith(List<Task> taskList) {
        TaskGroup taskContinual = new TaskGroupImpl(this, taskList);
        return taskContinual;
    }


}
