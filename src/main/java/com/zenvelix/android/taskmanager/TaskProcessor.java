/*
 * Schedules a task-group graph with CompletableFutures. process(TaskGroup) walks from the enqueued
 * group up through its parents with findParent, creating one future per group that starts only
 * after all of its parents' futures finish. Each of those futures runs a GroupWrapper for its
 * group. When every group future is done, a final step marks the group ended and runs its end
 * callback. process(List) runs a list of task and wrapper pairs in parallel, waits on those that
 * have timeouts, then blocks until all finish.
 */
package com.zenvelix.android.taskmanager;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Function;

/**
 *
 * Task处理类，其核心方法是负责完成任务的编排以及调度
 */
public class TaskProcessor {
    private static final String TAG = "TaskProcessor";
    private Executor mExecutor;

    public TaskProcessor(Executor executor) {
        mExecutor = executor;
    }

    /**
     * 按父子关系编排任务组，全部完成后回调结束任务
     */
    public void process(final TaskGroup taskContinual) {
        // futureMap also acts as a memo, so a group reached through several children is scheduled
        // only once.
        Map<TaskGroup, CompletableFuture> futureMap = new HashMap<>();
        findParent(taskContinual, futureMap);
        CompletableFuture[] futureArray = futureMap.values().toArray(new CompletableFuture[futureMap.size()]);
        // Waits on every group future, not only the enqueued one. Then it marks the group ended
        // and copies its output and transfer data into the end callback before calling doWork.
        thenApplyAsyncWithExecutor(new Function<Void, Object>() {
            @Override
            public Object apply(Void avoid) {
                taskContinual.setTaskEnd();
                if (taskContinual.taskEndCallback != null){
                    if (taskContinual.getOutput() != null){
                        taskContinual.taskEndCallback.setInput(taskContinual.getOutput());
                    }
                    if (taskContinual.getTransData() != null){
                        taskContinual.taskEndCallback.setTransferData(taskContinual.getTransData());
                    }
                    taskContinual.taskEndCallback.doWork(taskContinual.getOutput());
                }

                return null;
            }
        }, futureArray);
    }

    /**
     * Uses mExecutor when one was given to initialize, otherwise the library's default async pool.
     */
    private CompletableFuture runAsyncWithExecutor(Runnable runnable){
        if (mExecutor != null){
            return java9.util.concurrent.CompletableFuture.runAsync(runnable, mExecutor);
        } else {
            return java9.util.concurrent.CompletableFuture.runAsync(runnable);
        }
    }

    /**
     * allOf with no futures is already complete, so a root group's wrapper starts at once; this
     * continuation always runs on the default async pool, ignoring mExecutor.
     */
    private CompletableFuture thenApplyAsyncWithExecutor(java9.util.function.Function function, CompletableFuture... futures){
        return java9.util.concurrent.CompletableFuture.allOf(futures).thenApplyAsync(function);
    }

    /**
     * 并行执行各任务，对设置了超时的任务等待至超时
     */
    public void process(List<Pair<Task, TaskWrapper>> stages){
        // Tasks that have a timeout are waited on one after another, each for its own limit, so
        // the total wait can reach the sum of the limits. On timeout the task's timeout handler is
        // called, but the task keeps running. A task failure is then rethrown from the final wait
        // as a RuntimeException wrapping its cause.
        CompletableFuture future;
        CompletableFuture[] futureArray = new CompletableFuture[stages.size()];
        Map<CompletableFuture, Task> futureMap = new HashMap<>();
        for (int i = 0; i < stages.size(); i++) {
            TaskWrapper taskWrapper = stages.get(i).second;
            Task task = stages.get(i).first;
            // The wrapper is given its task just before it is scheduled; a wrapper without a task
            // does nothing when run.
            taskWrapper.setEqueuedTask(task);
            futureArray[i] = future = runAsyncWithExecutor(taskWrapper);
            // The timeout is an amount and a unit; for example, 3 and SECONDS waits at most three
            // seconds for that task.
            if (task.getTimeout() != null){
                futureMap.put(future, task);
            }
        }


        if(futureMap.size() > 0 ){
            for (CompletableFuture completableFuture : futureMap.keySet()){
                Task task = futureMap.get(completableFuture);
                try {
                    // Interruption and task failure are ignored here; a failure resurfaces in the
                    // allOf wait below.
                    completableFuture.get(task.getTimeout().first, task.getTimeout().second);
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                } catch (TimeoutException e) {
                    task.mTaskTimeout.onTimeoutException();
                }
            }
        }

        // An interrupt is only printed, so this method can return before all tasks have finished.
        try {
            java9.util.concurrent.CompletableFuture.allOf(futureArray).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getCause());
        }

    }

    /**
     * Returns the future for taskGroup, first creating futures for all of its parents recursively,
     * so a group starts only when every parent completes. A group is stored in the map only after
     * its parents, so a cycle in the parent links would recurse without end.
     */
    private CompletableFuture findParent(TaskGroup taskGroup, Map<TaskGroup, CompletableFuture> futureMap){
        if(futureMap.containsKey(taskGroup)){
            return futureMap.get(taskGroup);
        } else {
            List<TaskGroup> list = taskGroup.getParents();
            if (list != null && list.size() > 0){
                CompletableFuture[] parentFutures = new CompletableFuture[list.size()];
                CompletableFuture future;
                for (int i = 0; i < list.size(); i++) {
                    future = findParent(list.get(i), futureMap);
                    parentFutures[i] = future;
                }

                future = thenApplyAsyncWithExecutor(new GroupWrapper(taskGroup, this), parentFutures);
                futureMap.put(taskGroup, future);
                return future;
            } else {
                // A group with no parents is a root, and its wrapper is scheduled with no
                // dependencies.
                CompletableFuture future = thenApplyAsyncWithExecutor(new GroupWrapper(taskGroup, this));
                futureMap.put(taskGroup, future);
                return future;
            }
        }
    }
}
