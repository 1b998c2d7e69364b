/*
 * Holds a named set of pending tasks and hands them out one at a time once their dependencies are
 * finished, while keeping a by-name lookup of every added task. The pending list is guarded by its
 * own monitor.
 */
package mivevan.android.launchman.inittask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskGroup {
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Task> cacheTasks = new HashMap<>();
    private String name;

    /**
     * init all task into this group
     */
    public void initTasks() {}

    public List<Task> getTasks() {
        return tasks;
    }

    public Map<String, Task> getCacheTasks() {
        return cacheTasks;
    }

    public final boolean hasTask() {
        synchronized (this.tasks) {
            return !this.tasks.isEmpty();
        }
    }

    /**
     * The name lookup keeps tasks after checkPop removes them; a duplicate name replaces the
     * lookup entry, but both tasks stay pending.
     */
    public final TaskGroup addTask(Task task) {
        task.setGroup(this);
        synchronized (this.tasks) {
            this.tasks.add(task);
            cacheTasks.put(task.getName(), task);
        }
        return this;
    }

    public final int size() {
        synchronized (this.tasks) {
            return this.tasks.size();
        }
    }

    /**
     * 弹出需要执行的任务
     */
    public final Task checkPop(Map<String, String> initedMap) {
        Task task = null;
        synchronized (this.tasks) {
            for (int i = 0; i < this.tasks.size(); i++) {
                task = this.tasks.get(i);
                if(task.checkRequire(initedMap)) {
                    break;
                }
                task = null;
            }
            if(task != null) {
                this.tasks.remove(task);
            }
        }
        return task;
    }

    public final void setName(String name) {
        this.name = name;
    }
    public final String getName() {
        return name;
    }
}
