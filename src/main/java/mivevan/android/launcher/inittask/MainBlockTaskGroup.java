/*
 * Configures the blocking start-up group. The constructor adds router, plugin-manager, UcCore,
 * FChannel and Unicorn tasks on top of the base group, and buildAllowedTasks hands the base class
 * a list of permitted task names. The Unicorn task is declared by name and class-name string. It
 * requires InitUcCoreTask and InitConfigCenterTask, and both appear in the allowed list.
 */
package mivevan.android.launcher.inittask;

import com.taobao.trip.flutter.InitFChannel;

import mivevan.android.launcher.inittask.task.InitPluginManagerTask;
import mivevan.android.launcher.inittask.task.InitRouterWork;
import mivevan.android.launcher.inittask.task.InitUcCoreWork;
import mivevan.android.launchman.coretask.BlockTaskGroup;
import mivevan.android.launchman.inittask.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainBlockTaskGroup extends BlockTaskGroup {

  private static final String[] allowedTasks = new String[]{
      "InitLoggerBtripTask",
      "InitTBRestTask",
      "InitAliHardwareTask",
      "InitArupBtripTask",
      "InitStrategyCenterTask",
      "InitXStateTask",
      "InitCookieTask",
      "InitNetworkAwcnConfigTask",
      "InitNetworkMonitorTask",
      "InitNetworkSessionCenterTask",
      "InitNetworkDetecorCenterTask",
      "InitNetworkCoreTask",
      "InitMTopTask",
      // The offline packages' master config, which the idle group's InitFCacheTask waits on.
      "InitFCacheConfigTask",
      "InitDownloaderTask",
      "InitFRemoterTask",
      "InitLoginTask",
      "InitFlutterWork",
      "DynamicRouterTask",
      "InitPhenixTask",
      "InitUcCoreTask",
      "InitConfigCenterTask",
      "InitMultimediaWork",
  };

  /**
   * super() runs first, so whatever the base constructor registers comes before the tasks added
   * here.
   */
  public MainBlockTaskGroup() {
    super();
    addTask(Task.createByClass(InitRouterWork.class));

    //定制插件框架，要在 ucCore 初始化之前初始化
    addTask(Task.createByClass(InitPluginManagerTask.class));
    addTask(Task.createByClass(InitUcCoreWork.class));
    // Registers the Flutter side's synchronous FChannel methods (FMethod services).
    addTask(Task.createByClass(InitFChannel.class));
    addTask(new Task("InitUnicornTask")
        .setClassName("mivevan.android.unicorn.InitUnicornTask")
        .setRequire("InitUcCoreTask")
        .setRequire("InitConfigCenterTask"));
  }

  @Override
  protected List<String> buildAllowedTasks() {
    // A new ArrayList is built on every call, so the caller can add to or remove from the result
    // without touching the static array.
    List<String> tasks = new ArrayList<>();
    Collections.addAll(tasks, allowedTasks);
    return tasks;
  }
}
