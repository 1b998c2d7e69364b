/*
 * Runs app startup tasks from four optional task groups (core, block, pre-run and idle) through
 * one process-wide instance, and dispatches each task class either to the main looper or to an
 * executor. start initializes the groups, checks dependencies in debuggable builds, then fills up
 * to maxTaskCount slots. Each finished task goes through onTaskDone, which records it in
 * doneTasks, frees its slot and schedules further tasks whose dependencies are now met. Idle tasks
 * are counted and refilled separately through startIdleTasks, and waitTask/waitExecute let a
 * caller run or await specific pre-run or idle tasks synchronously. Groups, executor and limits
 * must be set before start; the timing fields and tracker calls produce a report for each task and
 * one launch summary.
 */
package mivevan.android.launchman;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Held as a singleton through Holder; the private constructor leaves getInstance as the only way
 * in, so all task state below is shared by the whole process.
 */
class LaunchTaskManager {
    private static final String TAG = "LaunchTaskManager";
    /**
     * Class names of tasks already dispatched; execute and waitExecute both check and add here, so
     * a class already listed is not dispatched again.
     */
    private final List<String> hasRunTasks = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Completed tasks, mapping task name to class name; dependency checks look up names, while
     * waitExecute searches the values for class names.
     */
    private final ConcurrentHashMap<String, String> doneTasks = new ConcurrentHashMap<>();
    /**
     * Waiters keyed by class name, for tasks that were dispatched but had not finished; onTaskDone
     * removes the whole list and calls it once.
     */
    private final ConcurrentHashMap<String, List<InnerOnTaskDoneListener>> innerOnTaskDoneListeners = new ConcurrentHashMap<>();
    /**
     * Names of core and block tasks in flight; checkBlockDone needs this list empty before the
     * blocking phase counts as over.
     */
    private final List<String> blockRunningTasks = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Names of idle tasks in flight; onTaskDone uses membership here to tell an idle completion
     * from a scheduled one.
     */
    private final List<String> idleRunningTasks = Collections.synchronizedList(new ArrayList<String>());
    private final Executor defaultExecutor = Executors.newCachedThreadPool();
    /**
     * Number of core, block and pre-run tasks in flight, kept below maxTaskCount by scheduleTask.
     */
    private final AtomicInteger runTaskCount = new AtomicInteger(0);
    /**
     * Number of idle tasks in flight, compared against LaunchmanImpl.maxIdleTaskRunCount in
     * startIdleTasks.
     */
    private final AtomicInteger runIdleTaskCount = new AtomicInteger(0);
    /**
     * Once set, checkBlockDone does nothing further, so the listener is notified only the first
     * time the blocking phase is seen as done.
     */
    private final AtomicBoolean hasInvokeOnBlockTaskDone = new AtomicBoolean(false);
    /**
     * Idle tasks held by freezeTasks, then released and cleared by unfreezeTasks.
     */
    private final List<Task> freezeTasks = Collections.synchronizedList(new ArrayList<Task>());

    /**
     * Null until set or first needed; execute and waitExecute then fall back to defaultExecutor
     * and store it here.
     */
    private Executor executor;
    private Context context;
    private Listener listener;
    private TaskGroup coreTaskGroup;
    private TaskGroup blockTaskGroup;
    private TaskGroup preRunTaskGroup;
    private TaskGroup idleTaskGroup;

    /**
     * Defaults to one more than the CPU count, for example 9 on an 8-core device.
     */
    private int maxTaskCount = Runtime.getRuntime().availableProcessors() + 1;

    private LaunchmanApi.Tracker tracker;

    private LaunchTaskManager() {}

    public Context getContext() { return context; }

    void setTracker(LaunchmanApi.Tracker tracker) { this.tracker = tracker; }

    public static LaunchTaskManager getInstance() { return Holder.instance; }

    /**
     * The groups must already be set, because initialization and the dependency check read them;
     * each pass of the fill loop that finds no ready task does nothing.
     */
    public void start(Context context) {
        this.context = context;
        // Runs before check so the check sees every group after its initTasks step.
        invokeInitTask();
        check();

        for (int i = 0; i < maxTaskCount; i++) {
            scheduleTask();
        }
    }

    /**
     * Only in debuggable builds: collects each task whose dependencies are missing from all four
     * groups, then throws one IllegalStateException that lists them all, so startup stops with the
     * full list of misconfigurations.
     */
    private void check() {
        if (debuggable()) {
            StringBuilder err = new StringBuilder();
            if (null != coreTaskGroup && !coreTaskGroup.getTasks().isEmpty()) {
                for (Task task : coreTaskGroup.getTasks()) {
                    if (!checkRequire(task)) {
                        err.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n", task.getName(), Arrays.toString(task.getRequire().toArray())));
                    }
                }
            }
            if (null != blockTaskGroup && !blockTaskGroup.getTasks().isEmpty()) {
                for (Task task : blockTaskGroup.getTasks()) {
                    if (!checkRequire(task)) {
                        err.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n", task.getName(), Arrays.toString(task.getRequire().toArray())));
                    }
                }
            }
            if (null != preRunTaskGroup && !preRunTaskGroup.getTasks().isEmpty()) {
                for (Task task : preRunTaskGroup.getTasks()) {
                    if (!checkRequire(task)) {
                        err.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n", task.getName(), Arrays.toString(task.getRequire().toArray())));
                    }
                }
            }
            if (null != idleTaskGroup && !idleTaskGroup.getTasks().isEmpty()) {
                for (Task task : idleTaskGroup.getTasks()) {
                    if (!checkRequire(task)) {
                        err.append(String.format("任务 [%s] 的依赖 %s 未找到，请检查启动任务配置！\n", task.getName(), Arrays.toString(task.getRequire().toArray())));
                    }
                }
            }
            if (err.length() > 0) {
                throw new IllegalStateException(String.format("【Error】>>>\n %s", err));
            }
        }
    }

    /**
     * A required name counts as found if any configured group's cache holds it, whatever the
     * group. The first name found nowhere fails the task, and a task with no requirements passes.
     */
    private boolean checkRequire(Task task) {
        if (task.getRequire().isEmpty()) {
            return true;
        }
        boolean hasFound;
        for (String t : task.getRequire()) {
            hasFound = false;
            if (null != coreTaskGroup && coreTaskGroup.getCacheTasks().containsKey(t)) {
                hasFound = true;
            } else if (null != blockTaskGroup && blockTaskGroup.getCacheTasks().containsKey(t)) {
                hasFound = true;
            } else if (null != preRunTaskGroup && preRunTaskGroup.getCacheTasks().containsKey(t)) {
                hasFound = true;
            } else if (null != idleTaskGroup && idleTaskGroup.getCacheTasks().containsKey(t)) {
                hasFound = true;
            }
            if (!hasFound) {
                return false;
            }
        }
        return true;
    }

    private void invokeInitTask() {
        if (null != coreTaskGroup) {
            coreTaskGroup.initTasks();
        }
        if (null != blockTaskGroup) {
            blockTaskGroup.initTasks();
        }
        if (null != preRunTaskGroup) {
            preRunTaskGroup.initTasks();
        }
        if (null != idleTaskGroup) {
            idleTaskGroup.initTasks();
        }
    }

    /**
     * Starts every queued idle task whose requirements are all in doneTasks, removing it from the
     * group so it is not picked again; onTaskDone calls this again after each idle completion.
     */
    public void startIdleTasks() {
        if (null != idleTaskGroup) {
            List<Task> tasks = idleTaskGroup.getTasks();
            // Locks the group's list against freezeTasks and concurrent calls; looping over a copy
            // lets ready tasks be removed from the original inside the loop.
            synchronized (tasks) {
                if (!tasks.isEmpty()) {
                    List<Task> temp = new ArrayList<>(tasks);
                    for (int i = 0; i < temp.size(); i++) {
                        Task task = temp.get(i);
                        if (task.checkRequire(doneTasks)) {
                            tasks.remove(task);
                            executeIdleTask(task);
                            int count = runIdleTaskCount.addAndGet(1);
                            // The cap is checked only after a launch, so each call starts at least
                            // the first ready task. For example, with a cap of 2 and one idle task
                            // running, the first ready task brings the count to 2 and stops the
                            // loop. A cap of zero or less means no limit.
                            if (LaunchmanImpl.maxIdleTaskRunCount > 0 && count >= LaunchmanImpl.maxIdleTaskRunCount) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public LaunchTaskManager setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    /**
     * Called from every task's runnable on whatever thread ran it; synchronized so the bookkeeping
     * and refills of concurrent completions don't interleave. A task with a null or empty name
     * skips all bookkeeping and only reaches the final completion check.
     */
    public synchronized void onTaskDone(Task task) {
        if (null != task.getName() && !"".equals(task.getName())) {
            doneTasks.put(task.getName(), task.getClassName());
            if (!idleRunningTasks.contains(task.getName())) {
                blockRunningTasks.remove(task.getName());
                int cnt = runTaskCount.decrementAndGet();
                checkBlockDone();
                // Refills as many slots as are free. With maxTaskCount 5 and cnt 3 after the
                // decrement, two scheduling attempts are made.
                for (int i = 0; i < maxTaskCount - cnt; i++) {
                    scheduleTask();
                }
            } else {
                idleRunningTasks.remove(task.getName());
                runIdleTaskCount.decrementAndGet();
                // An idle completion frees room only for idle work, so it reruns the idle scan
                // rather than scheduleTask.
                startIdleTasks();
            }
            synchronized (innerOnTaskDoneListeners) {
                if (null != innerOnTaskDoneListeners.get(task.getClassName())) {
                    // Removing the list means each waiter is called once, and one listener that
                    // throws does not stop the rest.
                    List<InnerOnTaskDoneListener> list = innerOnTaskDoneListeners.remove(task.getClassName());
                    for (int i = 0; i < list.size(); i++) {
                        InnerOnTaskDoneListener listener = list.get(i);
                        try {
                            listener.onTaskDone(task);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The launch counts as finished only when nothing is running and no group reports a
        // pending task; printLaunchInfo then sends the summary only if onLaunchDone has also run.
        if (blockRunningTasks.isEmpty() && idleRunningTasks.isEmpty() && runTaskCount.get() <= 0
                && (null == coreTaskGroup || !coreTaskGroup.hasTask())
                && (null == blockTaskGroup || !blockTaskGroup.hasTask())
                && (null == preRunTaskGroup || !preRunTaskGroup.hasTask())
                && (null == idleTaskGroup || !idleTaskGroup.hasTask())) {
            finishTime = System.currentTimeMillis();
            printLaunchInfo();
        }
    }

    private void printLaunchInfo() {
        // Needs both launchDoneTime and finishTime, so the summary is sent by whichever of
        // onLaunchDone and the final onTaskDone comes second. Durations are measured from
        // startTime: startTime 1000, launchDoneTime 1800 and finishTime 2500 give usableConsumed
        // 800 and finishConsumed 1500.
        if (launchDoneTime > 0 && finishTime > 0) {
            Map<String, Object> info = new HashMap<>();
            info.put("process", Utils.getProcessName(null));
            // A type of 0 gets the first label and any other value gets the second.
            info.put("type", 0 == type ? "常规启动" : "异常启动");
            long blockConsumed = openUsePageTime - startTime;
            info.put("blockConsumed", blockConsumed);
            long usableConsumed = launchDoneTime - startTime;
            info.put("usableConsumed", usableConsumed);
            long finishConsumed = finishTime - startTime;
            info.put("finishConsumed", finishConsumed);
            info.put("checkLaunchDoneTimes", checkLaunchDoneTimes);
            info.put("startTime", startTime);
            info.put("launchDoneTime", launchDoneTime);
            info.put("finishTime", finishTime);
            if (null != this.tracker) {
                try {
                    // Tracker exceptions are printed and swallowed, so a failing tracker does not
                    // propagate into onTaskDone.
                    this.tracker.onFinish(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called after each non-idle completion. If neither the core nor the block group is set,
     * blockDone stays false and the listener is never notified.
     */
    private void checkBlockDone() {
        if (!hasInvokeOnBlockTaskDone.get()) {
            boolean blockDone = false;
            // Blocking phase is over once nothing blocking runs and every existing core/block group is drained
            if (blockRunningTasks.isEmpty()) {
                if (null != coreTaskGroup && null != blockTaskGroup) {
                    blockDone = !coreTaskGroup.hasTask() && !blockTaskGroup.hasTask();
                } else if (null != coreTaskGroup) {
                    blockDone = !coreTaskGroup.hasTask();
                } else if (null != blockTaskGroup) {
                    blockDone = !blockTaskGroup.hasTask();
                }
            }
            if (blockDone) {
                hasInvokeOnBlockTaskDone.set(true);
                if (null != listener) {
                    listener.onBlockTaskDone();
                }
            }
        }
    }

    private void scheduleIdleTask() {
        if (null != idleTaskGroup) {
            Task task = idleTaskGroup.checkPop(doneTasks);
            if (null != task) {
                executeIdleTask(task);
            }
        }
    }

    /**
     * Takes at most one task per call, trying core, then block, then pre-run, so pre-run work
     * starts only when no core or block task is ready. checkPop is given doneTasks to decide
     * readiness, and only core and block tasks are tracked in blockRunningTasks.
     */
    private void scheduleTask() {
        if (runTaskCount.get() < maxTaskCount) {
            Task task = null;
            if (null != coreTaskGroup && (task = coreTaskGroup.checkPop(doneTasks)) != null) {
                blockRunningTasks.add(task.getName());
                execute(task);
            } else if (null != blockTaskGroup && (task = blockTaskGroup.checkPop(doneTasks)) != null) {
                blockRunningTasks.add(task.getName());
                execute(task);
            } else if (null != preRunTaskGroup && (task = preRunTaskGroup.checkPop(doneTasks)) != null) {
                execute(task);
            }
            // The slot is counted after dispatch, whichever group supplied the task.
            if (null != task) {
                runTaskCount.getAndIncrement();
            }
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * The class name identifies a task. A second dispatch of a class already listed is refused,
     * logged only in debuggable builds, and gets no onTaskDone.
     */
    private void execute(Task task) {
        if (TextUtils.isEmpty(task.getClassName())) {
            return;
        }
        if (!hasRunTasks.contains(task.getClassName())) {
            hasRunTasks.add(task.getClassName());
            // startTime marks dispatch; printTask reports the gap until beginTime as waitConsumed.
            task.startTime = System.currentTimeMillis();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Whether the task succeeds or throws, it is reported and onTaskDone runs, so
                    // a failing task still frees its slot and is entered in doneTasks for its
                    // dependents.
                    try {
                        task.run(context);
                        printTask(task);
                    } catch (Exception e) {
                        printTask(task);
                    }
                    onTaskDone(task);
                }
            };
            // Main-thread tasks are posted to the main looper and run after the current message,
            // even when execute is itself called on the main thread.
            if (task.isRunOnMainThread()) {
                new Handler(Looper.getMainLooper()).post(runnable);
            } else {
                if (null == executor) {
                    executor = defaultExecutor;
                }
                executor.execute(runnable);
            }
        } else {
            if (debuggable()) {
                Log.e("LaunchInfo", String.format("【注意】任务 [%s](%s) 正在尝试重复启动，请确认该任务配置是否有误。如正常，请忽略。", task.getName(), task.getClassName()));
            }
        }
    }

    /**
     * False until start has set the context; after that it reads the app's FLAG_DEBUGGABLE bit.
     */
    public boolean debuggable() {
        if (null == context) {
            return false;
        }
        ApplicationInfo ai = context.getApplicationInfo();
        return null != ai && 0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Builds the record for one task and sends it to the tracker; the process name is also written
     * back onto the task.
     */
    private void printTask(Task task) {
        if (null != task) {
            task.process = Utils.getProcessName(null);
            Map<String, Object> info = new HashMap<>();
            info.put("taskName", task.getName());
            info.put("taskClass", task.getClassName());
            if (null != task.getGroup()) {
                info.put("taskGroup", task.getGroup().getName());
            }
            info.put("treadId", "" + task.threadId);
            info.put("process", "" + task.process);
            // Requirements are joined as, for example, [A,B]. For a single requirement A, the loop
            // appends A and then ], giving [A].
            if (!task.getRequire().isEmpty()) {
                StringBuilder requires = new StringBuilder();
                requires.append("[");
                for (int i = 0; i < task.getRequire().size(); i++) {
                    requires.append(task.getRequire().get(i));
                    if (i < (task.getRequire().size() - 1)) {
                        requires.append(",");
                    } else {
                        requires.append("]");
                    }
                }
                info.put("requires", requires.toString());
            }
            info.put("success", task.succ);
            // Both durations come from timestamps on the task. For example, startTime 100,
            // beginTime 130 and endTime 180 give waitConsumed 30 and runConsumed 50.
            long waitTime = task.beginTime - task.startTime;
            info.put("waitConsumed", waitTime);
            long runTime = task.endTime - task.beginTime;
            info.put("runConsumed", runTime);
            // checkTimes and error are included only when they are set.
            if (task.checkTimes > 0) {
                info.put("checkTimes", task.checkTimes);
            }
            info.put("startTime", task.startTime);
            info.put("beginTime", task.beginTime);
            info.put("endTime", task.endTime);
            if (!TextUtils.isEmpty(task.error)) {
                info.put("error", task.error);
            }
            if (null != this.tracker) {
                try {
                    this.tracker.onTaskDone(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up each name not yet done in the pre-run group first, then the idle group, and waits
     * on the resulting classes; the core and block groups are not searched. Unknown names are
     * logged rather than thrown, and a class that fails to load is left out of the wait.
     */
    protected void waitTask(String... taskNames) {
        if (null == taskNames || taskNames.length <= 0) {
            return;
        }
        Task task;
        ArrayList<Class<?>> execList = new ArrayList<>();
        for (String taskName : taskNames) {
            if (!doneTasks.containsKey(taskName)) {
                boolean hasFound = false;
                if (null != preRunTaskGroup && (task = preRunTaskGroup.getCacheTasks().get(taskName)) != null) {
                    try {
                        execList.add(Class.forName(task.getClassName()));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    hasFound = true;
                }
                if (!hasFound) {
                    if (null != idleTaskGroup && (task = idleTaskGroup.getCacheTasks().get(taskName)) != null) {
                        try {
                            execList.add(Class.forName(task.getClassName()));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        hasFound = true;
                    }
                }
                if (!hasFound) {
                    Log.e(TAG, "【Error】", new IllegalArgumentException(String.format("未找到任务 [%s] 的声明，请确认任务配置!", taskName)));
                }
            }
        }
        if (execList.size() > 0) {
            waitExecute(execList.toArray(new Class[execList.size()]));
        }
    }

    protected void waitExecute(Class<?>... cs) {
        if (null == cs || cs.length <= 0) {
            return;
        }
        // One count for each class; every branch below counts it down exactly once, either now or
        // when the class finishes.
        final CountDownLatch countDownLatch = new CountDownLatch(cs.length);
        for (int i = 0; i < cs.length; i++) {
            Class<?> cl = cs[i];
            // A fresh Task is built from the class and named by its simple name, rather than taken
            // from the group configuration.
            final Task task = new Task(cl.getSimpleName()).setClassName(cl.getName());
            if (TextUtils.isEmpty(task.getClassName())) {
                countDownLatch.countDown();
                continue;
            }
            // Not yet dispatched: the class is claimed and run here directly, outside group
            // scheduling, and counts down after onTaskDone.
            if (!hasRunTasks.contains(task.getClassName())) {
                hasRunTasks.add(task.getClassName());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onTaskDone(task);
                        countDownLatch.countDown();
                    }
                };
                if (task.isRunOnMainThread()) {
                    new Handler(Looper.getMainLooper()).post(runnable);
                } else {
                    if (null == executor) {
                        executor = defaultExecutor;
                    }
                    executor.execute(runnable);
                }
            } else {
                // Already dispatched: if its class name is not among the completed values, a
                // waiter is registered that counts down when onTaskDone sees that class; otherwise
                // the count drops at once.
                if (!doneTasks.containsValue(task.getClassName())) {
                    synchronized (innerOnTaskDoneListeners) {
                        if (!innerOnTaskDoneListeners.containsKey(task.getClassName())) {
                            innerOnTaskDoneListeners.put(task.getClassName(), new ArrayList<InnerOnTaskDoneListener>());
                        }
                        innerOnTaskDoneListeners.get(task.getClassName()).add(new InnerOnTaskDoneListener() {
                            @Override
                            public void onTaskDone(Task task) {
                                countDownLatch.countDown();
                            }
                        });
                    }
                } else {
                    countDownLatch.countDown();
                }
            }
        }
        try {
            // The wait is bounded at 4500 ms on the main thread and 10 s elsewhere. On timeout the
            // method returns without error, and an interrupt is printed and swallowed.
            if (isMainThread()) {
                countDownLatch.await(4500L, TimeUnit.MILLISECONDS);
            } else {
                countDownLatch.await(10 * 1000L, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marking the name as idle before dispatch makes onTaskDone send the completion down the idle
     * branch.
     */
    private void executeIdleTask(Task task) {
        idleRunningTasks.add(task.getName());
        execute(task);
    }

    /**
     * Calls prepareFreeze(delay) on each queued idle task that does not run on the main thread and
     * keeps it for unfreezeTasks; main-thread idle tasks are left alone. Only tasks still in the
     * group's list are affected, not ones already started.
     */
    void freezeTasks(int delay) {
        if (null != idleTaskGroup) {
            List<Task> tasks = idleTaskGroup.getTasks();
            synchronized (tasks) {
                if (!tasks.isEmpty()) {
                    for (Task n : tasks) {
                        if (!n.isRunOnMainThread()) {
                            n.prepareFreeze(delay);
                            synchronized (freezeTasks) {
                                freezeTasks.add(n);
                            }
                            Log.d("LaunchInfo", "freeze >> " + n.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls tryUnfreeze on every held task, then empties the list so a later freeze starts fresh.
     */
    void unfreezeTasks() {
        synchronized (freezeTasks) {
            for (final Task task: freezeTasks) {
                task.tryUnfreeze();
                Log.d("LaunchInfo", "unfreeze >> " + task.getName());
            }
            freezeTasks.clear();
        }
    }

    /**
     * Looks up by task name, not class name.
     */
    public boolean taskHasDone(String name) {
        return doneTasks.containsKey(name);
    }

    /**
     * Returns the default pool without storing it, unlike execute and waitExecute.
     */
    Executor getExecutor() { return null == executor? defaultExecutor: executor; }

    /**
     * Each group setter renames its group to a fixed label, which printTask reports as taskGroup;
     * the setters return this for chaining.
     */
    public LaunchTaskManager setCoreTaskGroup(TaskGroup coreTaskGroup) {
        this.coreTaskGroup = coreTaskGroup;
        if (null != this.coreTaskGroup) {
            this.coreTaskGroup.setName("CoreTaskGroup");
        }
        return this;
    }

    public LaunchTaskManager setBlockTaskGroup(TaskGroup blockTaskGroup) {
        this.blockTaskGroup = blockTaskGroup;
        if (null != this.blockTaskGroup) {
            this.blockTaskGroup.setName("BlockTaskGroup");
        }
        return this;
    }

    public LaunchTaskManager setPreRunTaskGroup(TaskGroup preRunTaskGroup) {
        this.preRunTaskGroup = preRunTaskGroup;
        if (null != this.preRunTaskGroup) {
            this.preRunTaskGroup.setName("PreRunTaskGroup");
        }
        return this;
    }

    public LaunchTaskManager setIdleTaskGroup(TaskGroup idleTaskGroup) {
        this.idleTaskGroup = idleTaskGroup;
        if (null != this.idleTaskGroup) {
            this.idleTaskGroup.setName("IdleTaskGroup");
        }
        return this;
    }

    /**
     * A value of zero or less stops scheduleTask from dispatching anything.
     */
    public LaunchTaskManager setMaxTaskCount(int maxTaskCount) {
        this.maxTaskCount = maxTaskCount;
        return this;
    }

    public void setBlockTaskDoneListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Launch timing fields. Only launchDoneTime and finishTime are written in this class;
     * printLaunchInfo reads the rest.
     */
    public int checkLaunchDoneTimes;
    public long startTime;
    public long finishTime;
    public long launchDoneTime;
    public long openUsePageTime;
    public int type;

    /**
     * Records when the launch became usable and tries to send the summary, which goes out now only
     * if finishTime is already set.
     */
    void onLaunchDone() {
        launchDoneTime = System.currentTimeMillis();
        printLaunchInfo();
    }

    /**
     * Notified once the blocking phase ends, on the thread that completed the last blocking task.
     */
    interface Listener {
        void onBlockTaskDone();
    }

    /**
     * Lets waitExecute learn when a specific class, already dispatched elsewhere, finishes.
     */
    interface InnerOnTaskDoneListener {
        void onTaskDone(Task task);
    }

    /**
     * The class loader creates the instance once, on the first call to getInstance.
     */
    private static final class Holder {
        private static final LaunchTaskManager instance = new LaunchTaskManager();
    }
}
