/*
 * Declares the chainable setup and control calls of the launch manager and its callback types.
 * Every method except getValue returns the API, so calls can be chained. The implementation in
 * this document registers for activity lifecycle callbacks on init and drives the task groups it
 * is given.
 */
package mivevan.android.launchman;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import mivevan.android.launchman.inittask.TaskGroup;

import java.util.Map;
import java.util.concurrent.Executor;

public interface LaunchmanApi {
    String Key_IsLaunchH5 = "Key_IsLaunchH5";

    /**
     * Maps a page class name, or a fragment of one, to the task names that must finish before that
     * page proceeds. In the implementation each rule is checked once and then removed.
     */
    LaunchmanApi addCheckRule(String pageClassName, String... taskClassNames);

    LaunchmanApi addFirstPage(String... pageClassNames);

    LaunchmanApi addIgnorePage(String... pageClassNames);

    LaunchmanApi checkPageDependencies(String pageClassName);

    LaunchmanApi freezeTasks(int mills);

    Object getValue(String key);

    LaunchmanApi init(Application app);

    LaunchmanApi setBlockTaskGroup(TaskGroup blockTaskGroup);

    LaunchmanApi setCoreTaskGroup(TaskGroup coreTaskGroup);

    LaunchmanApi setExecutor(Executor executor);

    LaunchmanApi setIdleTaskGroup(TaskGroup idleTaskGroup);

    LaunchmanApi setLaunchMode(LaunchMode mode);

    LaunchmanApi setMaxTaskCount(int count);

    LaunchmanApi setOnAbnormalStartListener(OnAbnormalStartListener listener);

    LaunchmanApi setOnLaunchDoneListener(OnLaunchDoneListener listener);

    LaunchmanApi setOnLaunchPageStartListener(OnLaunchPageStartListener listener);

    LaunchmanApi setOpenUserPageCallback(OpenUserPageCallback callback);

    LaunchmanApi setPreRunTaskGroup(TaskGroup preRunTaskGroup);

    LaunchmanApi setTracker(Tracker tracker);

    LaunchmanApi setValue(String key, Object value);

    /**
     * Starts the task groups at once in the main process, and after otherProcessDelayTime
     * milliseconds in any other process.
     */
    LaunchmanApi start(Application app);

    LaunchmanApi startDelay(Application app, long delayMills);

    LaunchmanApi unfreezeTasks();

    LaunchmanApi waitTask(Class... taskClassNames);

    public interface OnAbnormalStartListener {
        /**
         * Returning true keeps the launch waiting up to three seconds for the block tasks.
         * Returning false skips that wait and makes the next launch page open the user page even
         * when it was brought to front.
         */
        boolean onAbnormalRestart(Activity activity, Bundle bundle);
    }

    public interface OnLaunchDoneListener {
        void onLaunchDone();
    }

    public interface OnLaunchPageStartListener {
        void onLaunchPageStart(Activity activity, Bundle bundle);
    }

    public interface OpenUserPageCallback {
        void openUserPage(Activity activity);
    }

    public interface Tracker {
        /**
         * Called with the launch summary (type, consumed times) once the whole launch has finished.
         */
        void onFinish(Map<String, Object> map);

        void onTaskDone(Map<String, Object> map);
    }
}
