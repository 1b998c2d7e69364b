/*
 * Startup task that sets up crash reporting: it configures and enables MotuCrashReporter, attaches
 * a listener that runs the Fuse check on every crash, tells CrashApi its native library is loaded,
 * and points uploads at AppConfiguration.MOTU_HOST. Errors inside initCrashHandler are only
 * logged, while an empty host makes execute throw.
 */
package mivevan.android.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.motu.crashreporter.Configuration;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.Options;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.motu.tbrest.SendService;
import com.uc.crashsdk.export.CrashApi;

import mivevan.android.appcompat.CodeFlowTracker;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.AppConfiguration;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动任务：初始化崩溃上报
 */
@TaskInfo(name = "InitCrashTask", require = {})
public class InitCrashTask implements InitTask {
    private static final String TAG = "InitCrashTask";

    @Override
    public void execute(Context context) {
        initCrashHandler(context);

        CrashApi.getInstance().crashSoLoaded();

        SendService.getInstance().host = AppConfiguration.MOTU_HOST;
        Configuration.getInstance().add(new Options.Option("Configuration.adashxServerHost", AppConfiguration.MOTU_HOST));

        // The check runs after both host assignments, so an empty host has already been applied
        // when the exception is thrown.
        if(TextUtils.isEmpty(AppConfiguration.MOTU_HOST)){
            throw new IllegalStateException(">>>\n CrashSDK 要求必须配置 [AppConfiguration.MOTU_HOST]，具体可见 {AppConfiguration} 配置方法。");
        }
    }


    // Any Throwable during setup is caught and logged, so execute continues to the host setup even
    // if the reporter fails.
    private void initCrashHandler(Context ctx) {
        try {
            ReporterConfigure config = new ReporterConfigure();
            config.setEnableDumpSysLog(true);// 采集 SysLog
            config.setEnableDumpRadioLog(false);// 不采集 RadioLog
            config.setEnableDumpEventsLog(true);// 采集 EventsLog
            config.setEnableCatchANRException(true);// 捕获 ANR
            config.setEnableANRMainThreadOnly(true);// 只抓取主线程的 ANR
            config.setEnableDumpAllThread(true);// 是否收集所有线程信息
            config.enableDeduplication = false;// 不对重复崩溃去重
            config.enableUIProcessSafeGuard = true;
            String ttid = UniApi.getEnv().getTtid();
            String appVersion = VersionUtils.getAppVersion(ctx);

            SharedPreferences userinfo = ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            // The crash owner is the nickname saved under "userinfo"; it is empty when none was
            // saved.
            String oldnick = userinfo != null ? userinfo.getString("oldnick", "") : null;

            String appKey = UniApi.getEnv().getAppKey();
            // For an app key "12345" the id becomes "12345@android".
            String appId = appKey + "@android";
            MotuCrashReporter.getInstance().enable(
                    ctx,
                    appId,   // appKey@android
                    appKey,
                    appVersion,
                    ttid,   // 渠道号
                    oldnick,   // 崩溃归属人
                    config
            );
            MotuCrashReporter.getInstance().setCrashCaughtListener(new UTCrashCaughtListener());
            MotuCrashReporter.getInstance().registerLifeCallbacks(ctx);

        } catch (Throwable e) {
            Log.e(TAG, "err", e);
        }
    }

    // Runs on each caught crash and returns extra fields for the report: it first records the
    // crash time through Fuse, and when crashes came too fast it disables dynamic patching through
    // InitPatronsTask.
    private class UTCrashCaughtListener implements IUTCrashCaughtListener {
        @Override
        public Map<String, Object> onCrashCaught(Thread t, Throwable e) {
            // Holds at most two entries, code_flow and isDebug.
            Map<String, Object> map = new HashMap<>(4);
            Context context = StaticContext.context();
            // A fresh Fuse each time is enough because its state lives in shared preferences, not
            // in the object.
            Fuse fuse = new Fuse(context);
            boolean shouldFuse = fuse.start();
            if(shouldFuse){
                InitPatronsTask.disablePatron();//熔断时关闭动态Patch
            }

            // If reading the code flow fails, the error is logged and the map is still returned
            // without code_flow.
            try {
                String codeFlow = CodeFlowTracker.getInstance().toString();
                map.put("code_flow",codeFlow);
                UniApi.getLogger().d("devuser_crash", codeFlow);
            } catch (Throwable e2) {
                UniApi.getLogger().e(TAG, e2);
            }
            // isDebug is added only for debuggable builds.
            if(EnvironUtils.debuggable()){
                map.put("isDebug","true");
            }
            Log.d("Watchmen", "onCrashCaught");
            return map;
        }
    }

}
