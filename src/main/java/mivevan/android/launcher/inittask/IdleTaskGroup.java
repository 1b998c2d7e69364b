/*
 * Extends the base idle group with more deferred start-up tasks, added after the base constructor
 * runs. Some are built from imported classes. The rest are given only as fully qualified
 * class-name strings, so those classes are not referenced at compile time. Several tasks require
 * InitAccsTask, which the channel group registers.
 */
package mivevan.android.launcher.inittask;

import mivevan.android.launcher.inittask.task.InitAppUpdateTask;
import mivevan.android.launcher.inittask.task.InitCodeTrackTask;
import mivevan.android.launcher.inittask.task.idle.BtripInfoUpload;
import mivevan.android.launcher.inittask.task.idle.InitAppShortcutWork;
import mivevan.android.launcher.inittask.task.idle.InitPushWork;
import mivevan.android.launcher.inittask.task.prefetch.InitThunderBirdWork;
import mivevan.android.launchman.inittask.Task;

public class IdleTaskGroup extends mivevan.android.launchman.coretask.IdleTaskGroup {

  public IdleTaskGroup() {
    super();
    addTask(Task.createByClass(InitAppUpdateTask.class).setRequire("InitAccsTask"));
    addTask(Task.createByClass(InitPushWork.class).setRequire("InitAccsTask"));
    addTask(Task.createByClass(InitAppUpdateTask.class));
    addTask(Task.createByClass(InitCodeTrackTask.class));
    addTask(Task.createByClass(BtripInfoUpload.class).setRequire("InitAccsTask"));
    addTask(Task.createByClass(InitThunderBirdWork.class));
    addTask(Task.createByClass(InitAppShortcutWork.class));

    // The first argument is the task name that other tasks' requirements would match; here it
    // repeats the class's simple name.
    addTask(new Task("FAtomKitInit").setClassName("mivevan.android.FAtomKitAndroid.FAtomKitInit"));
    addTask(new Task("UrlAbtestProcesser").setClassName("com.taobao.trip.commonbusiness.urlprocesser.UrlAbtestProcesser"));
    // The CRM pop layers: the home pops' prefetch, the pops' lifecycle, and pops for each page's spm.
    addTask(new Task("InitPoplayer").setClassName("mivevan.android.poplayer.InitPoplayer").setRequire("InitAccsTask"));
    // The other app-launched callbacks (AppLaunchedCallback is an InitTask) run here too, once the
    // first page is up.
    for (String callback : new String[]{"com.zenvelix.android.so.ZenvelixSoInit",
        "com.taobao.trip.commonbusiness.abtest.ABTestLaunchedReceiver",
        "com.taobao.trip.commonbusiness.ui.notify.NotifyAppLaunchedReceiver",
        "com.taobao.trip.commonbusiness.realtimemessage.RealTimeInitWork",
        "com.taobao.trip.commonbusiness.service.ComBizLaunchedReceiver",
        "com.taobao.trip.share.InitShareWork",
        "com.taobao.trip.common.app.screenshot.InitScreenshotManager",
        "com.zenvelix.android.performance.config.PerformanceLaunchCallback",
        "com.zenvelix.android.jscontext.TripJsInit"}) {
      // The task name is the text after the last dot, so
      // "com.zenvelix.android.jscontext.TripJsInit" gives "TripJsInit". A string with no dot makes
      // lastIndexOf return -1, so the whole string becomes the name.
      addTask(new Task(callback.substring(callback.lastIndexOf('.') + 1)).setClassName(callback));
    }
  }

}
