/*
 * Configures the uploader at start-up. It maps the current environment name to the uploader's
 * numeric environment and registers the app key under that number. It then installs a dependency
 * whose environment reports the logged-in user's id.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import com.brinoro.export.UploaderGlobal;
import com.brinoro.portal.UploaderDependencyImpl;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.coretask.task.InitArupTask;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.login.Login;

@TaskInfo(name = "InitArupBtripTask", require = {})
public class InitArupBtripTask implements InitTask {

  @Override
  public void execute(Context context) {
    Environment environment = GetIt.get(Environment.class);
    UploaderGlobal.setContext(context);
    // uploader environment: 0 release, 1 pre, 2 daily
    int env = 0;
    // Any name other than the three cases keeps the default 0. For PRECAST, env becomes 1, and
    // that value goes both to putElement and to the uploader environment below.
    switch (environment.getEnvironmentName()) {
      case RELEASE:
        env = 0;
        break;
      case PRECAST:
        env = 1;
        break;
      case DAILY2:
        env = 2;
        break;
    }
    UploaderGlobal.putElement(env, environment.getAppKey());

    BtripInnerUploaderEnvironment uploaderEnvironment = new BtripInnerUploaderEnvironment(context);
    uploaderEnvironment.setEnvironment(env);
    UploaderGlobal.putDependency(new UploaderDependencyImpl(context, uploaderEnvironment));
  }

  public static class BtripInnerUploaderEnvironment extends InitArupTask.InnerUploaderEnvironment {

    public BtripInnerUploaderEnvironment(final Context context) {
      super(context);
    }

    public BtripInnerUploaderEnvironment(final Context context,
        final int initMode) {
      super(context, initMode);
    }

    @Override
    public String getUserId() {
      Login login = GetIt.get(Login.class);
      // Returns an empty string when no Login instance is obtained.
      return login != null ? login.getUserId() : "";
    }
  }

}
