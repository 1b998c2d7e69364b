/*
 * Builds the channel start-up group by registering init tasks in order, some with a requirement on
 * another task's name. Each required name matches the simple class name of a task added here. This
 * gives the chains InitPreUTTask to InitUserTrackerTask, InitArupBtripTask to InitLoggerBtripTask,
 * and InitSecurityTask to InitMTopTask. InitAccsMessageSenderTask names two requirements, which
 * ties the logger chain to InitAccsTask. Other groups require InitAccsTask and InitSecurityTask by
 * name, so renaming either breaks them.
 */
package mivevan.android.launcher.inittask;

import mivevan.android.accs.InitAccsTask;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.launcher.inittask.task.InitAlivfsWork;
import mivevan.android.launcher.inittask.task.InitArupBtripTask;
import mivevan.android.launcher.inittask.task.InitLoggerBtripTask;
import mivevan.android.launchman.coretask.task.InitPreEnvTask;
import mivevan.android.launchman.coretask.task.InitPreSPTask;
import mivevan.android.launchman.coretask.task.InitPreUTTask;
import mivevan.android.launchman.coretask.task.InitSecurityTask;
import mivevan.android.launchman.inittask.Task;
import mivevan.android.launchman.inittask.TaskGroup;
import mivevan.android.logger.InitAccsMessageSenderTask;
import mivevan.android.mtop.init.InitMTopTask;
import mivevan.android.tracker.InitUserTrackerTask;

public class ChannelTaskGroup extends TaskGroup {

  public ChannelTaskGroup() {
    addTask(Task.createByClass(InitPreSPTask.class));
    addTask(Task.createByClass(InitPreEnvTask.class));
    addTask(Task.createByClass(InitPreUTTask.class));
    addTask(Task.createByClass(InitSecurityTask.class));
    addTask(Task.createByClass(InitUserTrackerTask.class).setRequire("InitPreUTTask"));
    // This is the one task here flagged for the main thread; it also casts its context to
    // Application.
    addTask(Task.createByClass(InitAlivfsWork.class).setRunOnMainThread(true));
    addTask(Task.createByClass(InitArupBtripTask.class));
    addTask(Task.createByClass(InitLoggerBtripTask.class).setRequire("InitArupBtripTask"));

    addTask(Task.createByClass(InitAccsTask.class));
    addTask(Task.createByClass(InitAccsMessageSenderTask.class).setRequire("InitLoggerBtripTask").setRequire("InitAccsTask"));
    addTask(Task.createByClass(InitMTopTask.class).setRequire("InitSecurityTask"));
    // The offline gateway cache that the mtop actor fills and get_mtop_cache reads.
    addTask(Task.createByClass(InitZenvelixCacheWork.class));
  }
}
