package com.zenvelix.android.taskmanager;

import android.os.Bundle;
import android.util.Pair;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One unit of work in a {@link TaskGroup}. doWork gets the outputs of the parent groups' tasks,
 * keyed by task name, and returns its own output.
 */
public abstract class Task {

    protected String mTaskName;
    protected Map<String, Bundle> mInput;
    protected Bundle mOutput;
    /**
     * Stays null until setTimeout is called, which means no limit.
     */
    private Pair<Long, TimeUnit> mTimeout;
    protected TaskTimeout mTaskTimeout;

    /**
     * Leaves the task name null; setting it is then up to the subclass.
     */
    public Task() {
    }

    public Task(String taskName) {
        mTaskName = taskName;
    }

    public abstract Bundle doWork(Map<String, Bundle> input);

    public String getTaskName() {
        return mTaskName;
    }

    public Map<String, Bundle> getInput() {
        return mInput;
    }

    public void setInput(Map<String, Bundle> input) {
        mInput = input;
    }

    public Bundle getOutput() {
        return mOutput;
    }

    public void setOutput(Bundle output) {
        mOutput = output;
    }

    /**
     * How long the processor waits for this task before it calls the callback; null waits without
     * a limit.
     */
    public Pair<Long, TimeUnit> getTimeout() {
        return mTimeout;
    }

    /**
     * Returns this so the call can be chained onto construction. The time and unit are stored
     * together and always replace any earlier timeout.
     */
    public Task setTimeout(long time, TimeUnit unit, TaskTimeout callback) {
        mTimeout = new Pair<>(time, unit);
        mTaskTimeout = callback;
        return this;
    }

    public interface TaskTimeout {
        void onTimeoutException();
    }
}
