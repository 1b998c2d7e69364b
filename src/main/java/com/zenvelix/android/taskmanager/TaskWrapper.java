/*
 * Runnable that runs one task inside its group. It copies the group's output, and its transfer
 * data for ITransParams tasks, into the task, then calls doWork with the task's input. It stores
 * the returned Bundle as output unless doWork already set one. setEqueuedTask must be called
 * before run, or run does nothing.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;

import java.util.List;

/**
 * 对{@link Task}的包装类
 */
public class TaskWrapper implements Runnable {

    private Task mTask;
    private TaskGroup mTaskGroup;
    private List<Task> taskList;
    public TaskWrapper(TaskGroup taskGroup) {
        taskList = taskGroup.getTasks();
        mTaskGroup = taskGroup;
    }

    public void setEqueuedTask(Task task){
        mTask = task;
    }

    @Override
    public void run() {
        if (mTask != null){
            if (mTaskGroup.getOutput() != null){
                mTask.setInput(mTaskGroup.getOutput());
            }
            if (mTaskGroup.getTransData() != null
                    && mTask instanceof ITransParams){
                ((ITransParams)mTask).setTransferData(mTaskGroup.getTransData());
            }
            Bundle bundle = mTask.doWork(mTask.getInput());
            // An output set inside doWork takes precedence; in that case the returned Bundle is
            // neither stored nor added to the transfer data.
            if (mTask.getOutput() == null) {
                mTask.setOutput(bundle);
                if (mTask instanceof ITransParams
                        && bundle != null) {
                    ((ITransParams) mTask).addTransferData(bundle);
                }
            }
        }
    }
}
