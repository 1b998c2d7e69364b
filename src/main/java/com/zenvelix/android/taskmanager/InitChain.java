package com.zenvelix.android.taskmanager;

import java.util.List;

/**
 * A task that knows the tasks of the groups it runs after.
 */
public interface InitChain {
    /**
     * Takes the tasks of the groups this one runs after.
     */
    void addParent(List<Task> parents);

    List<Task> getParent();
}
