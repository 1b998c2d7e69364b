// Stand-in for the app update SDK's settings (com.taobao.update): what the app hands in at start.
package com.taobao.update;

import android.app.Application;

import java.util.List;

public class Config {
    public static List<String> blackDialogActivity;

    public final Application application;
    public String ttid;
    public String group;
    public String appName;
    public boolean isOutApk;
    public boolean autoStart;
    public long delayedStartTime;
    public int logoResourceId;
    public boolean popDialogBeforeInstall;
    public ThreadExecutor threadExecutorImpl;

    public Config(Application application) {
        this.application = application;
    }

    /** Runs the update SDK's background work. */
    public interface ThreadExecutor {
        void execute(Runnable runnable);
    }
}
