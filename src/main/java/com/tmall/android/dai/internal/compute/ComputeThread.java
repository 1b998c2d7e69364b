/*
 * Runs tasks of one priority level in a loop: it asks the compute service's peekTask for a task
 * and its computer, runs it, and when nothing is runnable sleeps on its own monitor until
 * notifyTaskAdded wakes it. The taskAdded flag and the monitor together keep a notification from
 * being lost between a failed peek and the wait. When the loop ends, normally or by an exception,
 * the dead callback is told and isDead turns true.
 */
package com.tmall.android.dai.internal.compute;

import android.util.Pair;

import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.util.LogUtil;

public class ComputeThread extends Thread {
    private static final String tag = "ComputeThread";
    private volatile boolean running = true;
    private boolean taskAdded;
    private ComputeTask crrrentTask;
    private ThreadStatusCallback deadCallback;
    private DAIComputeService.TaskPriority taskPriority;

    /**
     * 构造函数
     *
     * @param priority   优先级
     * @param threadName 线程名称
     */
    public ComputeThread(DAIComputeService.TaskPriority priority, String threadName) {
        // Thread.setPriority takes the priority value, which must lie within the Java thread
        // priority range or an IllegalArgumentException is thrown.
        this.setPriority(priority.getValue());
        this.setName(threadName);
        this.taskPriority = priority;
        LogUtil.logDAndReport(tag, "线程:" + this.getName() + " 优先级:" + taskPriority.getValue() + " be created");
    }

    @Override
    public void run() {
        try {
            while (running) {
                LogUtil.logDAndReport(tag, "线程:" + this.getName() + " 优先级:" + taskPriority.getValue() + " is running ");
                // peekTask stores the chosen task through setCrrrentTask before returning, which
                // is why crrrentTask is the same object as pair.first.
                Pair<ComputeTask, Computer> pair = SdkContext.getInstance().getModelComputeService().peekTask(this.getTaskPriority(), getId(), this);
                if (pair != null) {
                    try {
                        LogUtil.logDAndReport(tag, "线程:" + this.getName() + " 优先级:" + taskPriority.getValue() + " 开始执行" + pair.first.modelName + "任务");
                        // Any Throwable from the computer, including a null computer, is only
                        // logged and the loop goes on.
                        pair.second.run(crrrentTask);
                    } catch (Throwable throwable) {
                        LogUtil.logDAndReport(tag, "线程:" + this.getName() + " 优先级:" + taskPriority.getValue() + " e " + throwable.getMessage());
                    } finally {
                        crrrentTask = null;
                        LogUtil.logDAndReport(tag, "线程:" + this.getName() + " 优先级:" + taskPriority.getValue() + " 结束" + pair.first.modelName + "任务");
                    }
                } else {
                    crrrentTask = null;
                    // wait is only woken by notifyTaskAdded. A task added between the failed peek
                    // and this wait sets taskAdded, so the wait is skipped and the queue is peeked again.
                    synchronized (this) {
                        LogUtil.logDAndReport(tag, "线程:" + this.getName() + " 优先级:" + taskPriority.getValue() + " waiting for task");
                        if (!taskAdded) {
                            this.wait();
                        }
                        // The flag is cleared after being consumed, so the next empty peek waits
                        // again.
                        taskAdded = false;
                    }
                }
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        } finally {
            LogUtil.logDAndReport(tag, "computeThread=" + this.getName() + " 优先级:" + taskPriority.getValue() + " onDead");

            if (deadCallback != null) {
                deadCallback.onDead(this);
            }
            // Set after the callback, so isDead also turns true when the loop died from an
            // exception.
            this.running = false;
        }
    }


    public void notifyTaskAdded() {
        LogUtil.logD(tag, "notifyTaskAdded");
        synchronized (this) {
            taskAdded = true;
            // Setting the flag under the same lock lets a thread that has not reached its wait yet
            // skip it.
            this.notifyAll();
            LogUtil.logD(tag, "computethread=" + this.getName() + " be notified");
        }
    }

    public ComputeTask getCrrrentTask() {
        return crrrentTask;
    }

    public void setCrrrentTask(ComputeTask crrrentTask) {
        this.crrrentTask = crrrentTask;
    }

    public void setDeadCallback(ThreadStatusCallback callback) {
        this.deadCallback = callback;
    }

    public void stopThread() {
        // The interrupt breaks a wait; a thread busy in a computer stops only after that task
        // returns and the loop checks running again.
        this.running = false;
        this.interrupt();
    }

    public boolean isDead() {
        return !this.running;
    }

    public DAIComputeService.TaskPriority getTaskPriority() {
        return taskPriority;
    }

}
