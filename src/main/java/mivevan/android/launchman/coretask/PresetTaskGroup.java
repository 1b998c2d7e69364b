/*
 * Fills a task group from the shared TaskLoader catalogue, keeping only tasks whose names appear
 * in the list from buildAllowedTasks. Subclasses override that list, and may override getTask to
 * change or replace each task before it is added.
 */
package mivevan.android.launchman.coretask;

import android.util.Log;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.launchman.LaunchmanReporter;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PresetTaskGroup extends TaskGroup {

    private static final String TAG = "PresetTaskGroup";

    private final AtomicBoolean shouldInit = new AtomicBoolean(true);

    @Override
    public void initTasks() {
        // getAndSet flips the flag atomically, so only the first call of initTasks on an instance
        // builds the group, even across threads. Later calls do nothing.
        if (shouldInit.getAndSet(false)) {
            List<String> allowedTasks = buildAllowedTasks();
            Map<String, Task> parserTaskMap = new HashMap<>();
            for (Task task : TaskLoader.getInstance().tasks) {
                if (allowedTasks.contains(task.getName())) {
                    parserTaskMap.put(task.getName(), task);
                }
            }
            // Walking the allowed names rather than the loader list adds tasks in whitelist order,
            // and names with no loaded task are skipped.
            for (String name : allowedTasks) {
                Task task = parserTaskMap.get(name);

                if (task != null) {
                    try {
                        Task target = getTask(task);
                        // A null from getTask drops the task. An exception is reported with the
                        // task's name and require list, and the loop carries on.
                        if (target != null) {
                            addTask(target);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LaunchmanReporter.getInstance().event("PresetTaskGroupCheckError", name, task.getRequire());
                    }
                }
            }
            if (EnvironUtils.debuggable()) {
                Log.e(TAG, this.getClass().getSimpleName() + " 允许的任务: " + allowedTasks);
            }
        }
    }

    protected List<String> buildAllowedTasks() {
        return new ArrayList<>();
    }

    /**
     * 可以修改对应任务的require / 替换掉原有任务
     */
    public Task getTask(Task task) {
        return task;
    }
}
