package mivevan.android.launchman.coretask.task;

import android.content.Context;

import com.brinoro.export.UploaderGlobal;
import com.brinoro.portal.UploaderDependencyImpl;
import com.brinoro.portal.UploaderEnvironmentImpl2;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.login.Login;

/**
 * Sets up the file uploader: its context, the app key for the current server tier and the
 * environment that names the signed-in user.
 */
@TaskInfo(name = "InitArupTask", require = {})
public class InitArupTask implements InitTask {

    @Override
    public void execute(Context context) {
        // Environment is used without a null check, so it must be bound in GetIt before this task
        // runs.
        Environment environment = GetIt.get(Environment.class);
        UploaderGlobal.setContext(context);
        // uploader environment: 0 release, 1 pre, 2 daily
        int env = 0;
        // Any tier other than PRECAST, DAILY or DAILY2 stays 0 (release).
        switch (environment.getEnvironmentName()) {
            case PRECAST:
                env = 1;
                break;
            case DAILY:
            case DAILY2:
                env = 2;
                break;
            default:
                break;
        }
        UploaderGlobal.putElement(env, environment.getAppKey());
        // The dependency's environment gets the same env as putElement, so the key and the
        // environment agree on the tier.
        UploaderGlobal.putDependency(new UploaderDependencyImpl(context, new InnerUploaderEnvironment(context, env)));
    }

    public static class InnerUploaderEnvironment extends UploaderEnvironmentImpl2 {

        /**
         * Leaves the mode to the superclass default rather than the tier chosen in execute.
         */
        public InnerUploaderEnvironment(final Context context) {
            super(context);
        }

        public InnerUploaderEnvironment(final Context context, final int initMode) {
            super(context, initMode);
        }

        @Override
        public String getUserId() {
            Login login = GetIt.get(Login.class);
            // Empty string when no Login service is bound.
            return login != null ? login.getUserId() : "";
        }
    }
}
