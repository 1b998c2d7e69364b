package com.zenvelix.android.taskmanager;

/**
 * State of a task group: not started, running, or finished.
 */
public enum TaskGroupState {
    IDLE,
    RUNNING,
    END
}
