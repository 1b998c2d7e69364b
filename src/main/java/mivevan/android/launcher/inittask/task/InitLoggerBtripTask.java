/*
 * Start-up task that configures and starts TLog for the current process. It takes the app key and
 * utdid from the Environment service, upload and key settings from manifest meta-data, and the
 * stored user nick, then builds the logger and attaches an uploader. Any failure is caught and
 * logged, so start-up carries on without TLog.
 */
package mivevan.android.launcher.inittask.task;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tlog.adapter.TLogConfigSwitchReceiver;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

/**
 * Declares InitArupBtripTask as a prerequisite that must run before this task.
 */
@TaskInfo(name = "InitLoggerBtripTask", require = {"InitArupBtripTask"})
public class InitLoggerBtripTask implements InitTask {

    @Override
    public void execute(Context context) {
        initTLog(context);
    }

    private void initTLog(Context context) {
        try {
            long start = System.currentTimeMillis();
            Environment environment = GetIt.get(Environment.class);
            String processName = SessionManager.getInstance(context).getProcessName();
            String appFullName = "TAOBAO";
            // A null process name, or one not ending in channel, keeps the default app name; only
            // a channel process logs under the name channel.
            if (null != processName && processName.endsWith("channel")) {
                appFullName = "channel";
            }
            String userNick = getUserNick(context);
            // These meta-data values are set on the shared TLogInitializer before builder() and
            // init() run.
            TLogInitializer.getInstance().accsServiceId = MetaData.getMetaData("tlogAccsServiceId");
            TLogInitializer.getInstance().ossBucketName = MetaData.getMetaData("tlogOssBucketName");
            TLogInitializer.getInstance().changeRsaPublishKey(MetaData.getMetaData("tlogRsaPublishKey"));
            // Debug level, a logs directory, the chosen app name, app key and version; sliced
            // files are enabled and logs are kept at most seven days.
            TLogInitializer.getInstance().builder(context, LogLevel.D, "logs",
                            appFullName, environment.getAppKey(), VersionUtils.getAppVersion(context))
                    .setApplication((Application) context.getApplicationContext())
                    .setSecurityKey(MetaData.getMetaData("tlogSecurityKey"))
                    .setUserNick(userNick)
                    .setUtdid(environment.getUtdid())
                    .setAppId(environment.getAppKey() + "@android")
                    .enableSlice(true)
                    .setSliceSize(10L)
                    .setSliceTotalSize(400L)
                    .setMaxLogDays(7)
                    .init();

            TLogUploader uploader = new TLogUploader();
            TLogInitializer.getInstance().setLogUploader(uploader);
            TLogConfigSwitchReceiver.init(context);
            Log.i("InitApp", appFullName + "_initTLog used: " + (System.currentTimeMillis() - start));

            // Boolean.parseBoolean is true only for "true" in any case; a null or other value
            // leaves debug mode off.
            if (Boolean.parseBoolean(environment.getDebugConfig("printLog"))) {
                TLogInitializer.getInstance().setDebugMode(true);
            }
        } catch (Throwable throwable) {
            Log.e("initTLog", throwable.getMessage(), throwable);
        }
    }

    private String getUserNick(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // A missing nick yields an empty string, so the builder never receives null.
            String nick = sharedPreferences.getString("nick", "");
            return nick;
        }
        return "";
    }
}
