/*
 * Abstract node of a task graph. It holds its tasks, parent groups, a state flag and an optional
 * end task, and static factories create groups through the TaskManager singleton. getTransData and
 * getOutput build what a group's tasks receive by scanning every task of every parent group, never
 * the group's own tasks. Both maps are cached and only grow, so entries from earlier calls stay,
 * and a later task with the same key replaces an earlier one.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TaskGroup {

    protected TaskManager mTaskManager;
    protected List<Task> mTasks;
    protected List<TaskGroup> mParents;
    //需要传递的bundle
    protected Map<String,Bundle> mTransferData;
    //需要获得的bundle
    protected Map<String,Bundle> mOutput;

    /**
     * volatile so that a write such as setTaskEnd becomes visible to other threads without
     * locking.
     */
    protected volatile TaskGroupState mState = TaskGroupState.IDLE;

    protected ChainTask taskEndCallback;

    public abstract void enqueueWithEnd(ChainTask task);

    public abstract void enqueue();

    public void setTaskEnd() {
        mState = TaskGroupState.END;
    }

    public Map<String,Bundle> getTransData(){

        if (mTransferData == null ){
            mTransferData = new HashMap<>();
        }
        //不会去取自己的数据
        if (mParents != null && mParents.size() > 0){
            for (TaskGroup group : mParents){
                List<Task> list = group.getTasks();
                if (list != null && list.size() > 0){
                    for (Task t : list){
                        // Only tasks implementing ITransParams, such as ChainTask, add transfer
                        // data; their whole map is merged in.
                        if (t instanceof ITransParams){
                            ITransParams params = (ITransParams) t;
                            if (params.getTransferData() != null)
                                mTransferData.putAll(params.getTransferData());
                        }
                    }
                }
            }
        }
        return mTransferData;
    }

    public Map<String,Bundle> getOutput(){
        if (mOutput == null ){
            mOutput = new HashMap<>();
        }
        //不会去取自己的数据
        if (mParents != null && mParents.size() > 0){
            for (TaskGroup group : mParents){
                List<Task> list = group.getTasks();
                if (list != null && list.size() > 0){
                    for (Task t : list){
                        // Output is keyed by task name, and tasks whose output is null are
                        // skipped.
                        if (t.getOutput() != null)
                            mOutput.put(t.getTaskName(),t.getOutput());
                    }
                }
            }
        }
        return mOutput;
    }

    public List<Task> getTasks() {
        return mTasks;
    }

    public abstract TaskGroup then(TaskGroup next);
    public final TaskGroup then(Task then) {
        // Wraps the single task in an immutable one-element list and delegates to the list
        // overload.
        return then(Collections.singletonList(then));
    }
    public abstract TaskGroup then(Task... tasks);
    public abstract TaskGroup then(List<Task> tasks);
    public abstract void then(TaskGroup... tasks);
    protected abstract TaskGroup combineInternal(List<TaskGroup> beforeGroup);

    protected abstract void addParent(TaskGroup parent);

    public List<TaskGroup> getParents(){
        return mParents;
    }

    public static TaskGroup beginWith(Task start) {
        return TaskManager.getInstance().beginWith(start);
    }

    public static TaskGroup combine(List<TaskGroup> beforeGroup){
        // Delegates to the first group's combineInternal with the whole list; an empty list throws
        // IndexOutOfBoundsException.
        return beforeGroup.get(0).combineInternal(beforeGroup);
    }

    public static TaskGroup combine(TaskGroup... groups){
        // An empty varargs call throws ArrayIndexOutOfBoundsException.
        return groups[0].combineInternal(Arrays.asList(groups));
    }

    public static TaskGroup combine(Task... tasks){
        return TaskManager.getInstance().beginWith(tasks);
    }
}
