/*
 * Defines a blocking init task group holding a single task named "H5Task", which is bound by class
 * name to H5Task.
 */
package mivevan.android.launcher.inittask;

import mivevan.android.launchman.coretask.BlockTaskGroup;
import mivevan.android.launchman.inittask.Task;

/**
 * 初始化H5业务
 */
public class H5BlockTaskGroup extends BlockTaskGroup {

    public H5BlockTaskGroup() {
        Task task = new Task("H5Task")
                .setClassName("mivevan.android.launcher.inittask.task.H5Task");
        addTask(task);
    }
}
