/*
 * Builds the catalogue of startup tasks by discovering InitTask implementations through
 * ServiceLoader. Each class's TaskInfo annotation becomes a Task holding its name, class name and
 * requirements. After loading, check verifies that every required name belongs to a loaded task.
 * The instance lives in a lazy holder, so all of this runs on the first getInstance call.
 */
package mivevan.android.launchman.coretask;

import android.text.TextUtils;
import android.util.Log;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.launchman.LaunchmanReporter;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.launchman.inittask.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * 自动从 {@link TaskInfo} 中，提取任务名称、class、依赖（require）
 */
class TaskLoader {

    private static final String TAG = "TaskLoader";

    final List<Task> tasks;
    /**
     * Holds the names already loaded, used to skip duplicates and to resolve requirements in
     * check.
     */
    private final List<String> nameCache;

    private TaskLoader() {
        tasks = new ArrayList<>();
        nameCache = new ArrayList<>();
        init();
    }

    private void init() {
        // This local shadows the tasks field, so the field is written through this.tasks below.
        ServiceLoader<InitTask> tasks = ServiceLoader.load(InitTask.class);
        for (InitTask initTask : tasks) {
            Class<? extends InitTask> annotation_GenericType = initTask.getClass();
            TaskInfo taskInfo = annotation_GenericType.getAnnotation(TaskInfo.class);
            // Classes without the annotation, or with an empty name, are skipped. When two classes
            // share a name, only the first one ServiceLoader yields is kept.
            if (taskInfo != null && !TextUtils.isEmpty(taskInfo.name()) && !nameCache.contains(taskInfo.name())) {
                try {
                    Task task = new Task(taskInfo.name()).setClassName(annotation_GenericType.getName());
                    String[] require = taskInfo.require() == null || taskInfo.require().length <= 0 ? null : taskInfo.require();
                    // Requirements are stored only when the first entry is non-empty, so require =
                    // {} or require = {""} leaves the task with none.
                    if (require != null && require.length > 0 && !TextUtils.isEmpty(require[0])) {
                        task.setRequire(require);
                    }
                    this.tasks.add(task);
                    nameCache.add(taskInfo.name());
                } catch (Exception e) {
                    e.printStackTrace();
                    LaunchmanReporter.getInstance().event("TaskLoaderCheckError", taskInfo.name(), taskInfo.require());
                }
            }
        }
        check();
    }

    private void check() {
        StringBuilder errorBuilder = new StringBuilder();
        for (Task task : tasks) {
            if (task.getRequire() != null && !task.getRequire().isEmpty()) {
                for (String s : task.getRequire()) {
                    if (!nameCache.contains(s)) {
                        String errorMsg = String.format("Error：任务 [%s] 依赖的前置任务 [%s] 未找到，请核对依赖文件!",
                            task.getClassName(), s);
                        errorBuilder.append(errorMsg).append("\n");
                    }
                }
            }
        }
        // All missing requirements are gathered before throwing, so one failure lists every broken
        // link. For example, a single task requiring an unknown name aborts the whole load.
        if (errorBuilder.length() > 0) {
            throw new IllegalStateException("\n" + errorBuilder.toString());
        }

        if (EnvironUtils.debuggable()) {
            Log.e(TAG, "------------------------- 自动导入的任务 -------------------------");
            for (Task task : tasks) {
                Log.e(TAG, String.format(">>> \nname: %s\nclass: %s\nrequire: %s", task.getName(), task.getClassName(),
                    task.getRequire()));
            }
            Log.e(TAG, "------------------------- ----------- -------------------------");
        }
    }

    private static final class Holder {
        /**
         * Java initialises Holder only on first access, which makes creation lazy and thread-safe.
         * An exception thrown while building surfaces as an ExceptionInInitializerError.
         */
        private static final TaskLoader instance = new TaskLoader();
    }

    static TaskLoader getInstance() {
        return Holder.instance;
    }

}
