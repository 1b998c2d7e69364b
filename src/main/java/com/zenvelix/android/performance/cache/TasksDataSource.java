/*
 * Defines a task source contract in which each read reports through a callback, either delivering
 * tasks or calling onDataNotAvailable. The save, delete and refresh operations return nothing.
 */
package com.zenvelix.android.performance.cache;

import java.util.List;

public interface TasksDataSource {
    interface LoadTasksCallback {

        void onTasksLoaded(List<Task> tasks);

        void onDataNotAvailable();
    }

    interface GetTaskCallback {

        void onTaskLoaded(Task task);

        void onDataNotAvailable();
    }

    void getTasks(LoadTasksCallback callback);

    void getTask(String taskId, GetTaskCallback callback);

    void saveTask(Task task);



    void deleteAllTasks();

    void deleteTask(String taskId);

    void refreshTasks();
}
