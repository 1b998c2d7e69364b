/*
 * Builds a dependency graph of task groups, where each group holds a list of tasks and a list of
 * parent groups it must wait for. The chaining calls (then, combineInternal) create or link groups
 * so that each child records its parents. Each time a parent is attached, handleChainTask passes
 * the parent's task lists to every ChainTask in the child so it can read their results later.
 * enqueue and enqueueWithEnd move the state from IDLE to RUNNING and hand the group to the
 * TaskManager, which schedules the group together with all of its ancestors.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * {@link TaskGroup}抽象的一组任务的集合，实现了非业务方法
 */
public class TaskGroupImpl extends TaskGroup {

    public TaskGroupImpl(TaskManager taskManager) {
        mTaskManager = taskManager;
    }

    public TaskGroupImpl(TaskManager taskManager, List<Task> tasks) {
        mTasks = tasks;
        mTaskManager = taskManager;
    }

    /**
     * Creates a child of parent; the parent is recorded before handleChainTask so the ChainTasks
     * in tasks are wired to it at construction.
     */
    public TaskGroupImpl(TaskManager taskManager, List<Task> tasks, TaskGroup parent) {
        mTasks = tasks;
        mTaskManager = taskManager;
        if (mParents == null){
            mParents = new ArrayList<>();
        }
        mParents.add(parent);
        handleChainTask(parent);
    }

    /**
     * For each ChainTask in this group, registers the parent's task list as an input source. If
     * the parent's first task is named "merge" (the placeholder from combineInternal), each of the
     * merge group's own parents' task lists is added instead, so the ChainTask sees the real
     * upstream tasks rather than the empty placeholder. Plain Tasks, and parents with null or
     * empty task lists, are ignored.
     */
    private void handleChainTask(TaskGroup parent) {
        if( mTasks != null && mTasks.size() > 0  ){
            for (Task task : mTasks){
                if (task instanceof ChainTask){
                    if (parent.getTasks() != null
                            && parent.getTasks().size() > 0){

                        if (parent.getTasks().get(0) != null
                            && "merge".equals(parent.getTasks().get(0).getTaskName())) {
                            if( parent.getParents() != null && parent.getParents().size() > 0 ) {
                                for (int i = 0; i < parent.getParents().size(); i++) {
                                    ((ChainTask) task).addParent(parent.getParents().get(i).getTasks());
                                }
                            }
                        } else {
                            ((ChainTask) task).addParent(parent.getTasks());
                        }
                    }
                }
            }
        }
    }

    /**
     * A group can gain several parents; each call appends and rewires the ChainTasks, so adding
     * the same parent twice registers it twice.
     */
    @Override
    protected void addParent(TaskGroup parent){
        if (mParents == null){
            mParents = new ArrayList<>();
        }
        mParents.add(parent);
        handleChainTask(parent);
    }

    /**
     * The returned child is the group to enqueue, since processing walks from a group up through
     * its parents.
     */
    @Override
    public TaskGroup then(List<Task> taskList) {
        TaskGroup taskContinual = new TaskGroupImpl(mTaskManager, taskList, this);
        return taskContinual;
    }

    @Override
    public TaskGroup then(Task... taskList) {
        TaskGroup taskContinual = new TaskGroupImpl(mTaskManager, Arrays.asList(taskList), this);
        return taskContinual;
    }

    /**
     * Nothing is returned, so the caller must keep references to the given groups to enqueue them.
     */
    @Override
    public void then(TaskGroup... taskGroups) {
        for (TaskGroup taskGroup : taskGroups){
            taskGroup.addParent(this);
        }

    }

    @Override
    public TaskGroup then(TaskGroup taskGroup) {
        taskGroup.addParent(this);
        return taskGroup;
    }


    /**
     * Unlike enqueueWithEnd, this submits the group again even when it is already RUNNING or END.
     */
    @Override
    public void enqueue() {
        if (mState == TaskGroupState.IDLE){
            mState = TaskGroupState.RUNNING;
        }
        mTaskManager.enqueue(this);
    }

    /**
     * Stores the callback first, then branches on state. IDLE becomes RUNNING and is submitted.
     * RUNNING returns without a second submit, leaving the stored callback for the running process
     * to pick up when it finishes. END runs the callback at once on the calling thread with this
     * group's output and transfer data.
     */
    @Override
    public void enqueueWithEnd(ChainTask endCallback) {
        this.taskEndCallback = endCallback;
        if (mState == TaskGroupState.IDLE){
            mState = TaskGroupState.RUNNING;
        } else if (mState == TaskGroupState.RUNNING){
            return;
        } else if (mState == TaskGroupState.END){
            if (getOutput() != null){
                endCallback.setInput(getOutput());
            }
            if (getTransData() != null){
                endCallback.setTransferData(getTransData());
            }
            endCallback.doWork(getOutput());
            return;
        }
        mTaskManager.enqueue(this);
    }

    /**
     * Joins several groups under one placeholder group named "merge" whose parents are all the
     * given groups. The placeholder's type follows the first task of the first group: the
     * ChainTask version sets an empty Bundle as output so readers get a non-null value. An empty
     * list, or an empty first task list, makes get(0) throw.
     */
    @Override
    protected TaskGroup combineInternal(List<TaskGroup> taskGroups) {
        Task emptyTask;
        if (taskGroups.get(0).getTasks().get(0)instanceof ChainTask) {
            emptyTask = new ChainTask("merge") {
                @Override
                public Bundle doWork(Map<String, Bundle> arg) {

                    setOutput(new Bundle());
                    return null;
                }
            };
        } else {
            emptyTask = new Task("merge") {
                @Override
                public Bundle doWork(Map<String, Bundle> arg) {
                    return null;
                }
            };
        }
        TaskGroupImpl mergeTaskContinual = new TaskGroupImpl(mTaskManager, Collections.singletonList(emptyTask));
        for (TaskGroup taskGroup : taskGroups) {
            mergeTaskContinual.addParent(taskGroup);
        }
        return mergeTaskContinual;
    }
}
