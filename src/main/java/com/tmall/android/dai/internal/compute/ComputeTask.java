/*
 * Carries one compute request: the model name, its input, its callback, its priority and
 * timestamps for the queue, preparation, compute and callback stages, plus the ordering used by
 * the priority queues and the waiting and running timeout checks.
 */
package com.tmall.android.dai.internal.compute;

import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;
import com.tmall.android.dai.compute.DAIComputeService;

import java.util.Map;

public class ComputeTask implements Comparable {

    /**
     * Volatile so a finish flag set on one thread is seen on another.
     */
    public volatile boolean finish = false;

    String modelName;
    long userTrackLatestId;
    long queueTime;
    long prepareTime;
    long computeTime;
    long callbackTime;
    Map<String, Object> inputData;
    DAICallback callback;
    boolean async;
    DAIComputeService.TaskPriority priority = DAIComputeService.TaskPriority.NORMAL;
    DAIError error;

    /**
     * 任务开始运行的时间，用于判断运行超时
     */
    long runTime;

    @Override
    public int compareTo(Object o) {
        if (this == o) {
            return 0;
        }
        ComputeTask that = (ComputeTask) o;
        // Lower priority value first, then earlier queue time; for two NORMAL tasks queued at 1000
        // and 2000 this returns -1, so the earlier runs first.
        if (this.priority == that.priority) {
            if (this.queueTime == that.queueTime) {
                return 0;
            }
            return this.queueTime > that.queueTime ? 1 : -1;
        }
        return (this.priority.getValue() - that.priority.getValue());
    }

    /**
     * 当前任务是否超时，当前执行线程, 大于30秒判定超时
     */
    public boolean isRunTimeout() {
        // A runTime of zero means the task has not started, so it never times out.
        return runTime > 0 && System.currentTimeMillis() - runTime > 30 * 1000;
    }

    /**
     * 在队列里等待是否超时, 大于90秒判定超时
     */
    public boolean isWaitingTimeout() {
        // A queueTime of zero means the task was never queued and never times out.
        return queueTime > 0 && System.currentTimeMillis() - queueTime > 90 * 1000;
    }

    /**
     * 是否仅仅下载模型队列
     *
     * @return true 如果这个任务是下载模型任务
     */
    public boolean isDownloadOnly() {
        if (this.inputData == null) {
            return false;
        }
        // Only the key's presence counts, whatever its value.
        if (inputData.containsKey("__walle_inner_only_download")) {
            return true;
        }
        return false;
    }

}
