/*
 * Keeps the model registry by name, one Computer per model, an index of models per trigger type,
 * and one priority queue of waiting tasks per task priority. registerModel replaces an already
 * known name only when its local resource files pass the check; otherwise the model is parked in a
 * pending map, and getAndRemoveModel later hands it back once. addComputeTask filters a request
 * through the switch list, registration, the session blacklist and thread availability, then
 * queues it and wakes the threads of its level. Compute threads call peekTask, which drops tasks
 * that waited too long and skips models already running on a thread of the same level. Callbacks
 * run on the calling thread when async is true and are posted to the main thread otherwise.
 */
package com.tmall.android.dai.internal.compute;

import android.util.Pair;

import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;
import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.config.Config;
import com.tmall.android.dai.internal.config.OrangeSwitchManager;
import com.tmall.android.dai.internal.resource.ModelResourceManager;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.JsonUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.TaskExecutor;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelTrigger;
import com.tmall.android.dai.model.DAIModelTriggerType;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Model compute service
 */
public class ComputeServiceImpl implements DAIComputeService {
    private static final String TAG = "DAIComputeService";
    private final ConcurrentHashMap<String, Computer> modelComputers = new ConcurrentHashMap<>();
    /**
     * Keyed by model name even though the key type is Object, because every put uses
     * model.getName().
     */
    private final ConcurrentHashMap<Object, DAIModel> registeredModels = new ConcurrentHashMap<>();
    /**
     * Each value is a CopyOnWriteArraySet, and sets are only written while holding the lock on
     * this map.
     */
    private final ConcurrentHashMap<DAIModelTriggerType, Set<DAIModel>> triggerModels = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<DAIComputeService.TaskPriority, PriorityBlockingQueue<ComputeTask>> taskQueues
            = new ConcurrentHashMap<>();
    /**
     * Counts tasks accepted since construction; the count is only passed to Analytics.
     */
    private int taskIndex = 0;
    /**
     * Holds models that failed the resource check on replacement, until the resource download
     * finishes and getAndRemoveModel takes them out.
     */
    private Map<String, DAIModel> mTodoUpdateRegisterMap = new ConcurrentHashMap();
    /**
     * Names added here stay blocked for the lifetime of this instance, since nothing shown removes
     * them.
     */
    private Set<String> mRuntimeBackListSet = new HashSet<>();

    public ComputeServiceImpl() {
        Analytics.registerModelStat();
        // Schedules a WaitTimeoutMonitor on the monitor thread to run repeatedly, with 10 * 1000
        // as the interval argument.
        ComputeThreadMgr.getInstance().getMonitorThread().executeRepeatTask(new WaitTimeoutMonitor(), 10 * 1000);
    }

    @Override
    public void registerModel(DAIModel model) {
        LogUtil.logD(TAG, "[registerModel] " + model.getName());
        DAIModel registeredModel = registeredModels.get(model.getName());
        // With the degrade switch on, the resource check is skipped and a known name is replaced
        // at once.
        boolean degrade = OrangeSwitchManager.getInstance().isDegradeUpdateRegisterDownloadRes();
        if (degrade) {
            LogUtil.logI(TAG, "[registerModel] " + model.getName() + " degrade download res,register model directly");
            registerModelInternal(registeredModel != null, model);
            return;
        }

        // Only the replacement of an existing name checks resources, so the current model keeps
        // serving until the new one's files are complete; a first registration is never deferred.
        if (registeredModel != null) {
            // 检查本地资源文件
            boolean modelResourceFileCheckResult = ModelResourceManager.checkModelResourceFile(model);
            LogUtil.logD(TAG, "[registerModel] " + model.getName() + "has registered, local res file checked:" + modelResourceFileCheckResult);
            if (modelResourceFileCheckResult) {
                // 资源文件全存在，资源文件校验ok，直接替换使用当前model
                registerModelInternal(true, model);
            } else {
                // 资源文件校验失败，等待资源下载完成后再注册
                addTodoUpdateRegisterMap(model);
            }
        } else {
            registerModelInternal(false, model);
        }
    }

    /**
     * 实际的model注册操作
     */
    @Override
    public void registerModelInternal(boolean isReplace, DAIModel model) {
        // Unregistering first drops the old model's trigger entries, so a trigger type the new
        // model no longer declares stops listing the old one.
        if (isReplace) {
            unregisterModel(model.getName());
        }
        registeredModels.put(model.getName(), model);
        // createComputer returns null when reflection fails. No computer is then kept for the name,
        // and peekTask can then hand a null computer to a compute thread.
        Computer computer = createComputer(model);
        // A failed computer creation removes any computer kept from the replaced model, so the
        // name never keeps a computer built for an old model.
        if (computer != null) {
            modelComputers.put(model.getName(), computer);
        } else {
            modelComputers.remove(model.getName());
        }
        // Models without triggers are reachable only by name, through addComputeTask.
        if (model.getTriggers() != null && model.getTriggers().size() > 0) {
            addTriggerModel(model);
        }
        LogUtil.logD(TAG, "[registerModelInternal]  " + model.getName());
    }

    /**
     * 把模型加入进来运行时黑名单
     */
    @Override
    public void addToBlackList(String name) {
        mRuntimeBackListSet.add(name);
    }

    /**
     * 模型是黑名单
     */
    public boolean inBlackList(String name) {
        // A null name counts as blocked.
        if (name == null) {
            return true;
        }
        return mRuntimeBackListSet.contains(name);
    }

    /**
     * factory
     */
    private Computer createComputer(DAIModel model) {
        try {
            // The class is loaded by name and must have a constructor taking a DAIModel; any
            // exception on the way, such as a missing class or a throwing constructor, yields
            // null.
            Class computerClass = Class.forName("com.tmall.android.dai.internal.compute.UTLinkComputer");
            Constructor constructor = computerClass.getDeclaredConstructor(DAIModel.class);
            return (Computer) (constructor.newInstance(model));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void unregisterModel(String modelName) {
        LogUtil.logD(TAG, "Unregister Model, modelName=" + modelName);
        // Only the model and its trigger entries are removed; its computer entry and any tasks
        // already queued under the name stay in place.
        DAIModel removeModel = registeredModels.remove(modelName);
        if (removeModel != null) {
            removeTriggerModel(removeModel);
        }
    }

    private void addTriggerModel(DAIModel model) {
        // The lock makes the get-then-put of a new set atomic, so two models registering the same
        // trigger type at once share one set.
        synchronized (triggerModels) {
            for (DAIModelTrigger trigger : model.getTriggers()) {
                Set<DAIModel> triggerList = triggerModels.get(trigger.getType());
                if (triggerList == null) {
                    // The copy-on-write set lets callers of getTriggerModels iterate while models
                    // are added or removed.
                    triggerList = new CopyOnWriteArraySet<>(new HashSet<>());
                    triggerModels.put(trigger.getType(), triggerList);
                }
                triggerList.add(model);
            }
        }
    }

    private void removeTriggerModel(DAIModel model) {
        // Models without triggers were never indexed, so there is nothing to remove.
        if (model.getTriggers() == null || model.getTriggers().isEmpty()) {
            return;
        }
        synchronized (triggerModels) {
            for (DAIModelTrigger trigger : model.getTriggers()) {
                Set<DAIModel> triggerList = triggerModels.get(trigger.getType());
                if (triggerList == null) {
                    continue;
                }
                triggerList.remove(model);
            }
        }
    }

    @Override
    public Set<DAIModel> getTriggerModels(DAIModelTriggerType triggerType) {
        // Returns the live set, or null for a type no model has declared; a set can be empty after
        // unregistration because sets are never removed.
        return triggerModels.get(triggerType);
    }

    @Override
    public Collection<DAIModel> getRegisteredModels() {
        return registeredModels.values();
    }

    @Override
    public DAIModel getRegisteredModel(String modelName) {
        return registeredModels.get(modelName);
    }

    @Override
    public Computer getModelComputer(String modelName) {
        return modelComputers.get(modelName);
    }

    @Override
    public void addComputeTask(String modelName, Map<String, Object> inputData, DAIComputeService.TaskPriority priority, DAICallback callback) {
        // This check runs before the task exists, so the error goes to the raw callback and, with
        // async false, is posted to the main thread.
        if (!OrangeSwitchManager.getInstance().isInBlackOrWhiteList(modelName)) {
            notifyCallbackError(false, callback, new DAIError(84, "Compute is disabled due to orange black/white list"));
            return;
        }
        ComputeTask task = new ComputeTask();
        task.modelName = modelName;
        task.userTrackLatestId = SdkContext.getInstance().getUserTrackLatestId();
        task.inputData = inputData;
        task.callback = new DAICallbackWrapper(task, callback);
        // The queue time starts the 90-second waiting limit and orders tasks of equal priority.
        task.queueTime = System.currentTimeMillis();
        task.priority = priority;

        DAIModel model = getRegisteredModel(modelName);
        if (model == null) {
            // Before the model is known, errors use async false and are posted to the main thread.
            notifyCallbackError(false, task.callback, new DAIError(209, "Compute is disabled"));
            return;
        }
        // 在这里进行mock部分，让线上模拟使用
        try {
            // A mock input replaces the caller's input entirely; any failure here is swallowed and
            // the task goes on with its current input.
            Map<String, Object> mockInput = model.getInputMock();
            if (mockInput != null) {
                task.inputData = mockInput;
                LogUtil.logDAndReport(TAG, "<" + modelName + "> mock input: " + JsonUtil.toJson(mockInput));
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        task.async = model.callbackAayncThread();
        // The priority argument is overwritten by the model's running priority, so the queue and
        // the thread level always come from the model.
        task.priority = model.getRuningPriority();
        if (inBlackList(modelName)) {
            notifyCallbackError(task.async, task.callback, new DAIError(218, "Model is disabled in this session"));
            return;
        }
        if (!ComputeThreadMgr.getInstance().isAvailableThread(task.priority)) {
            notifyCallbackError(task.async, task.callback, new DAIError(219, "this level is disable in this session"));
            return;
        }
        int modelTimeout = model.getTimeout();
        // Only a positive timeout schedules a TaskTimeoutMonitor, delayed by that timeout.
        if (modelTimeout > 0) {
            ComputeThreadMgr.getInstance().getMonitorThread().executeTaskDelay(new TaskTimeoutMonitor(model, task), modelTimeout);
        }
        PriorityBlockingQueue<ComputeTask> tasks = getTaskQueue(task.priority);
        // The queue orders tasks by ComputeTask.compareTo, which puts the lower priority value
        // first and, within one priority, the earlier queue time.
        tasks.offer(task);
        if (LogUtil.isLogDebugEnable()) {
            LogUtil.logModelAndReport(TAG, "模型" + modelName + "加入待运行队列。等待运行数量:" + tasks.size() + "优先级:" + model.getRuningPriority().getValue());
        }
        // Threads are woken only after the offer, so a woken thread can find the task.
        ComputeThreadMgr.getInstance().notifyTaskAdded(model.getRuningPriority());
        // 统计任务数量和磁盘使用
        taskIndex++;
        Config.SdkResourceCtrlConfig config = SdkContext.getInstance().getSdkResourceCtrlConfig();
        Analytics.monitorTaskAndDisk(taskIndex, getTaskQueueCount(), config);
    }

    @Override
    public Pair<ComputeTask, Computer> peekTask(DAIComputeService.TaskPriority priority, long threadId, ComputeThread computeThread) {
        // The size check avoids taking the lock when nothing is waiting.
        PriorityBlockingQueue<ComputeTask> tasks = getTaskQueue(priority);
        if (tasks == null || tasks.size() <= 0) {
            return null;
        }

        // taskQueue是线程安全的，但是为了保护内部容器和处理model同步问题，这里加锁
        synchronized (tasks) {
            Map<Integer, ComputeTask> threadTasks =
                    ComputeThreadMgr.getInstance().getThreadStatus(priority);
            // A PriorityBlockingQueue iterator walks a snapshot in no particular order, so the
            // task returned is the first acceptable one found, not necessarily the head, and
            // removing entries inside the loop is allowed.
            for (ComputeTask tmp : tasks) {
                // 1.检查下队列内任务有没有等待超时
                if (tmp.isWaitingTimeout()) {
                    // A task that waited too long fails with error 151, delivered according to its
                    // own async flag.
                    notifyCallbackError(tmp.async, tmp.callback, new DAIError(151));
                    tasks.remove(tmp);
                    continue;
                }
                // 2.检查线程有没有重复
                String targetModelName = tmp.modelName;
                boolean isConfilict = false;
                // For example, if a thread of this priority is running model "A", a queued "A"
                // task is skipped and a later "B" task is returned, so one model never runs twice
                // at once on the same level.
                for (ComputeTask t : threadTasks.values()) {
                    if (t != null && targetModelName.equals(t.modelName)) {
                        isConfilict = true;
                        break;
                    }
                }
                if (!isConfilict) {
                    tasks.remove(tmp);
                    // The task is set on the thread while the queue lock is still held, before
                    // another thread of this priority can peek.
                    computeThread.setCrrrentTask(tmp);
                    return new Pair(tmp, getModelComputer(tmp.modelName));
                }
            }
        }
        // A null result makes the calling thread wait for the next notification.
        return null;
    }

    @Override
    public ConcurrentHashMap<DAIComputeService.TaskPriority, PriorityBlockingQueue<ComputeTask>> getWaitingTasks() {
        return taskQueues;
    }

    private int getTaskQueueCount() {
        int result = 0;
        for (PriorityBlockingQueue queue : taskQueues.values()) {
            result += queue.size();
        }
        return result;
    }

    private PriorityBlockingQueue<ComputeTask> getTaskQueue(DAIComputeService.TaskPriority priority) {
        PriorityBlockingQueue<ComputeTask> tasks = taskQueues.get(priority);
        if (tasks == null) {
            // Double-checked creation under the map lock ensures concurrent callers for one
            // priority get the same queue.
            synchronized (taskQueues) {
                tasks = taskQueues.get(priority);
                if (tasks == null) {
                    tasks = new PriorityBlockingQueue<>();
                    taskQueues.put(priority, tasks);
                }
            }
        }
        return tasks;
    }

    @Override
    public void removeTask(ComputeTask task) {
        // The task's priority was set from its model in addComputeTask, so this finds the queue
        // the task was offered to.
        PriorityBlockingQueue<ComputeTask> queue = taskQueues.get(task.priority);
        if (queue != null) {
            synchronized (queue) {
                queue.remove(task);
            }
        }
    }

    /**
     * 当触发下载完成后，触发模型的注册
     *
     * @param modelName 模型名称
     * @return 可以触发重新注册的model内容
     */
    @Override
    public DAIModel getAndRemoveModel(String modelName) {
        // Returns null when nothing is pending; the removal means each deferred model is handed
        // out only once.
        return mTodoUpdateRegisterMap.remove(modelName);
    }

    /**
     * 保存资源文件校验未通过的model，待资源下载完成后再注册
     *
     * @param model 模型
     */
    private void addTodoUpdateRegisterMap(DAIModel model) {
        LogUtil.logI(TAG, "[addTodoUpdateRegisterMap] " + model.getName() + " model:" + model);
        // A later deferral for the same name replaces the earlier pending model.
        mTodoUpdateRegisterMap.put(model.getName(), model);
    }

    @Override
    public void notifyCallbackSuccess(boolean async, DAICallback callback, Map result) {
        if (callback == null) {
            return;
        }
        // With async true the callback runs on the current thread; otherwise it is posted through
        // TaskExecutor.executeMain.
        if (async) {
            callback.onSuccess(result);
        } else {
            TaskExecutor.executeMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    @Override
    public void notifyCallbackError(boolean async, DAICallback callback, DAIError error) {
        if (callback == null) {
            return;
        }
        // Same dispatch rule as notifyCallbackSuccess: the current thread when async, the main
        // thread otherwise.
        if (async) {
            callback.onError(error);
        } else {
            TaskExecutor.executeMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }
}
