/*
 * Initialises APM monitoring once per process. The first execute gathers the app key, device id,
 * app version, process name and ttid, disables the speed and datahub features, and sets the
 * fragment tracking flags. It then passes everything to OtherAppApmInitiator. Later calls return
 * immediately.
 */
package mivevan.android.apm;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.logger.Logger;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * APM Initialize
 */
@TaskInfo(name = "InitApmTask", require = {})
public class InitApmTask implements InitTask {
    private static final String TAG = "InitApmTask";
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // A static AtomicBoolean makes the run-once check atomic across threads and task instances,
    // because getAndSet lets only the first caller proceed.
    private static AtomicBoolean hasExecuted = new AtomicBoolean(false);

    @Override
    public void execute(Context context) {
        if(hasExecuted.getAndSet(true)){
            return;
        }

        // Any failure during setup is logged and not rethrown, so execution continues to the
        // page-list check.
        try {
            HashMap<String, Object> params = new HashMap<>();
            String onlineAppKey = UniApi.getEnv().getAppKey();
            String deviceId = UniApi.getEnv().getDeviceid();
            String appVersion = VersionUtils.getAppVersion(context);
            String process = SessionManager.getInstance(context).getProcessName();
            String ttid = UniApi.getEnv().getTtid();
            params.put("deviceId", deviceId);
            params.put("onlineAppKey", onlineAppKey);
            params.put("appVersion", appVersion);
            params.put("process", process);
            params.put("ttid", ttid);

            params.put("needApmSpeed", false);

            params.put("needDatahub", false);

            // These static library flags are set before init so the initiator reads them during
            // setup.
            DynamicConstants.needFragment = true;
            DynamicConstants.needFragmentPop = true;
            TBAPMConstants.needTBExecutor = false;

            // The cast requires the Application context.
            new OtherAppApmInitiator().init((Application) context, params);
            Logger.setDebug(EnvironUtils.debuggable());
        } catch (Throwable e) {
            GetIt.get(mivevan.android.logger.Logger.class).e(TAG, e);
        }

        // This check runs even when init threw above. An empty white list makes execute throw
        // IllegalStateException to the launch framework.
        if (PageList.isWhiteListEmpty()) {
            // 未设置可采集页面时 APM 无法正常运转，需通过 PageList.addWhitePage() 添加白名单页面、PageList.addBlackPage() 添加黑名单页面
            throw new IllegalStateException(">>>\n APM 要求通过 [PageList.addWhitePage()] 和 [PageList.addBlackPage()] 添加黑白名单，否则无法正常运转！详见 [InitApmTask.java] 注释。");
        }
    }

}
