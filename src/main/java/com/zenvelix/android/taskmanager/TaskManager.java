package com.zenvelix.android.taskmanager;

import java.util.List;

/**
 * Entry of the task graph: builds the first group and runs a graph.
 */
public abstract class TaskManager {

    /**
     * Hands back TaskManagerImpl's instance, so callers depend only on this abstract type.
     */
    public static TaskManager getInstance() {
        return TaskManagerImpl.getInstance();
    }

    public abstract void enqueue(TaskGroup taskGroup);

    public abstract TaskGroup beginWith(Task... taskList);

    public abstract TaskGroup beginWith(List<Task> taskList);
}
