/*
 * Declares task storage operations: listing all tasks, lookup by id, insert, completion update and
 * three kinds of deletion. The query methods return null and the others have empty bodies.
 */
package com.zenvelix.android.performance.cache;

import java.util.List;

class TasksDao {
    public List<Task> getTasks() {
        return null;
    }

    public Task getTaskById(String taskId) {
        return null;
    }

    public void insertTask(Task task) {
    }

    public void updateCompleted(String taskId, boolean completed) {
    }

    public void deleteTasks() {
    }

    public void deleteCompletedTasks() {
    }

    public void deleteTaskById(String taskId) {
    }
}
