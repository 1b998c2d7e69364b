/*
 * Starts the update manager at launch with a config built from application info, unless a static
 * switch has been turned off first.
 */
package mivevan.android.launcher.inittask.task;

import android.app.Application;
import android.content.Context;

import com.taobao.update.Config;
import com.taobao.update.UpdateManager;
import com.taobao.update.wrapper.AppInfoHelper;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.inittask.InitTask;

import java.util.Arrays;

public class InitAppUpdateTask implements InitTask{
    private static final String TAG = "InitAppUpdateTask";
    /**
     * Shared by all instances and volatile, so a call to setInitUpdateSDK(false) from any thread
     * before execute runs stops the init.
     */
    private static volatile boolean initUpdateSDK = true;
    @Override
    public void execute(Context context) {

        if(needUpdate()) {
            UpdateManager.getInstance().init(createTaoConfig((Application) context), true);
        }
    }

    public static void setInitUpdateSDK(boolean initUpdateSDK) {
        InitAppUpdateTask.initUpdateSDK = initUpdateSDK;
    }

    public boolean needUpdate() {
        return initUpdateSDK;
    }

    private Config createTaoConfig(Application app) {
        Config config = new Config(app);
        config.ttid=AppInfoHelper.getTTID(app);
        config.group="zenvelix_btrip_android";
        // Any exception from the display-name lookup falls back to a fixed app name, so building
        // the config does not fail at this step.
        try {
            config.appName= AppInfoHelper.getAppDispName(app);
        } catch (Exception e) {
            config.appName="出行助手";
        }
        config.isOutApk=false;
        config.autoStart=true;
        config.delayedStartTime=5000;
        // This is a static field, so the list applies to the Config class as a whole rather than
        // to this one instance.
        Config.blackDialogActivity= Arrays.asList("mivevan.android.launcher.LauncherActivity","mivevan.android.launcher.scheme.SchemeActivity");
        config.logoResourceId= StaticContext.context().getApplicationInfo().icon;
        config.popDialogBeforeInstall=true;
        config.threadExecutorImpl=new AppInfoHelper.ThreadExecutorImpl();

        return config;
    }
}
