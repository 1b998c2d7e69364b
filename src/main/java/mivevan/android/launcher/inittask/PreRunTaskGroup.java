/*
 * Extends the base pre-run group with token, network-monitor, login-manager and prefetch tasks,
 * and supplies InitLocationTask and InitTouchTask as its allowed names. The requirements form a
 * chain: InitSecurityTask, registered by the channel group, comes before InitLoginManagerWork,
 * which comes before InitPrefetchManagerWork.
 */
package mivevan.android.launcher.inittask;

import mivevan.android.launcher.inittask.task.InitLoginManagerWork;
import mivevan.android.launcher.inittask.task.UpdateBtripTokenTask;
import mivevan.android.launcher.inittask.task.prefetch.InitPrefetchManagerWork;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.network_monitor.InitBtripNetworkMonitorTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreRunTaskGroup extends mivevan.android.launchman.coretask.PreRunTaskGroup {

  private static final String[] allowedTasks = new String[]{
      "InitLocationTask",
      "InitTouchTask"
  };

  public PreRunTaskGroup() {
    super();
    // The name is spelled out here rather than derived from the class.
    addTask(new Task("UpdateBtripTokenTask").setClassName(UpdateBtripTokenTask.class.getName()));
    addTask(Task.createByClass(InitBtripNetworkMonitorTask.class));
    addTask(Task.createByClass(InitLoginManagerWork.class).setRequire("InitSecurityTask"));

    addTask(Task.createByClass(InitPrefetchManagerWork.class).setRequire("InitLoginManagerWork"));
  }

  @Override
  protected List<String> buildAllowedTasks() {
    // Returns a fresh mutable copy of the two names on every call.
    List<String> tasks = new ArrayList<>();
    Collections.addAll(tasks, allowedTasks);
    return tasks;
  }
}
