/*
 * Passes the application to the AVFS adapter manager's ensureInitialized during start-up.
 */
package mivevan.android.launcher.inittask.task;

import android.app.Application;
import android.content.Context;

import com.taobao.alivfsadapter.AVFSAdapterManager;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitAlivfsWork", require = {})
public class InitAlivfsWork implements InitTask{

  private final static String TAG = "InitApp";

  @Override
  public void execute(Context context) {
    // The cast requires the launcher to pass the Application itself; any other Context throws
    // ClassCastException.
    Application application = (Application) context;
    initAlivfs(application);
  }

  private void initAlivfs(Application application) {
    AVFSAdapterManager.getInstance().ensureInitialized(application);
  }
}
