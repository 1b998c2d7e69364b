/*
 * Describes one startup job by name and implementation class name, lists the names of the tasks it
 * depends on, and records the timing, thread and error details of its run. A scheduler can hold
 * the task back with prepareFreeze and release it with tryUnfreeze from another thread. run
 * creates the class reflectively, waits on that latch for at most freezeOvertime milliseconds,
 * then executes it. checkRequire decides whether the task is ready, using a map of finished task
 * names.
 */
package mivevan.android.launchman.inittask;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class Task {

    private String name;
    private String className;
    private final List<String> require = new ArrayList<>();
    /**
     * 是否调度到主线程中运行
     */
    private boolean runOnMainThread = false;

    private TaskGroup group;
    public boolean succ = false;
    public String threadId;

    /**
     * 冻结信号
     */
    public CountDownLatch freeze;
    public int freezeOvertime = 0;
    public final Object freezeLock = new Object();

    /**
     * When the task was handed to its thread; beginTime - startTime is its wait.
     */
    public long startTime;
    public long beginTime;
    public long endTime;
    public String error;
    public String process;
    public int checkTimes;

    public Task(String name) {
        this.name = name;
    }

    /**
     * Uses the simple name as the task name and the fully qualified name for reflective loading,
     * so two classes with the same simple name get the same task name.
     */
    public static Task createByClass(Class clazz) {
        return new Task(clazz.getSimpleName()).setClassName(clazz.getName());
    }
    public String getName() {
        return name;
    }
    public Task setName(String name) {
        this.name = name;
        return this;
    }
    public String getClassName() {
        return className;
    }
    public Task setClassName(String className) {
        this.className = className;
        return this;
    }
    public List<String> getRequire() {
        return require;
    }
    /**
     * Appends rather than replaces, so repeated calls add to the dependencies; a null array is
     * ignored.
     */
    public final Task setRequire(String... requires) {
        if(requires != null) {
            Collections.addAll(require, requires);
        }
        return this;
    }

    public boolean isRunOnMainThread() {
        return runOnMainThread;
    }

    public Task setRunOnMainThread(boolean runOnMainThread) {
        this.runOnMainThread = runOnMainThread;
        return this;
    }

    public TaskGroup getGroup() {
        return group;
    }

    void setGroup(TaskGroup group) {
        this.group = group;
    }

    /**
     * Ready only when every required name is a key of initedMap; for example, require [A, B] with
     * only A finished returns false. Each call, passing or not, increments checkTimes.
     */
    public final boolean checkRequire(Map<String, String> initedMap) {
        boolean passed = true;
        for(int i=0; i<require.size(); i++) {
            String requireTask = require.get(i);
            if(!initedMap.containsKey(requireTask)) {
                passed = false;
                break;
            }
        }
        checkTimes++;

        return passed;
    }

    /**
     * A second call keeps the existing latch but replaces the timeout.
     */
    public final void prepareFreeze(int timeout) {
        synchronized (freezeLock) {
            freezeOvertime = timeout;
            if(freeze == null) {
                freeze = new CountDownLatch(1);
            }
        }
    }

    public final void tryUnfreeze() {
        synchronized (freezeLock) {
            if (freeze != null) {
                try {
                    freeze.countDown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared even when no latch existed, so a later run skips the wait.
            freeze = null;
        }
    }

    public final void run(Context context) {
        try {
            threadId = String.valueOf(Thread.currentThread().getId());
            beginTime = System.currentTimeMillis();
            // Needs a public no-argument constructor; load or construction failures go to the
            // outer catch and are stored in error.
            Object initTask = Class.forName(className).newInstance();
            if(initTask instanceof InitTask) {
                // 等待冻结信号
                try {
                    CountDownLatch latch = freeze;
                    if(latch != null) {
                        // With the default freezeOvertime of 0 this returns at once, so a freeze
                        // only delays the task when prepareFreeze gave a positive timeout.
                        latch.await(freezeOvertime, TimeUnit.MILLISECONDS);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                synchronized (freezeLock) {
                    freeze = null;
                }

                ((InitTask) initTask).execute(context);
            }
            succ = true;
        } catch (Throwable e) {
            error = e.toString();
            Log.e("Task", "", e);
        }
        // Set whether or not the run failed.
        endTime = System.currentTimeMillis();
    }

}
