/*
 * Adapts a task group into a function. When applied, it wraps each of the group's tasks in a new
 * TaskWrapper tied to that group and hands all task–wrapper pairs to the processor in a single
 * call. The apply argument is ignored in favour of the group given to the constructor, and an
 * empty or null task list skips the processor.
 */
package com.zenvelix.android.taskmanager;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import java9.util.function.Function;

public class GroupWrapper implements Function<TaskGroup,Void> {

    private List<Task> taskList;
    private TaskProcessor mTaskProcessor;
    private TaskGroup mTaskGroup;
    public GroupWrapper(TaskGroup taskGroup, TaskProcessor processor){
        taskList = taskGroup.getTasks();
        mTaskProcessor = processor;
        mTaskGroup = taskGroup;
    }

    @Override
    public Void apply(TaskGroup taskGroup) {
        if (taskList != null && taskList.size() > 0 ){
            List<Pair<Task,TaskWrapper>> wrapperList = new ArrayList<>();
            for (int i = 0; i< taskList.size(); i++){
                TaskWrapper wrapper = new TaskWrapper(mTaskGroup);
                wrapper.setEqueuedTask(taskList.get(i));
                wrapperList.add(new Pair<Task, TaskWrapper>(taskList.get(i),wrapper));
            }
            mTaskProcessor.process(wrapperList);
        }

        return null;
    }
}
