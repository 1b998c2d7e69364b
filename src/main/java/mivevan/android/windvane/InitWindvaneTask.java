/*
 * Initialises WindVane and the UC web core on the calling thread, running the setup steps one
 * after another in a fixed order. A static flag under a static lock lets only the first call in
 * the process run them; later callers wait for the lock and then return. The steps remove an old
 * core directory once, set the core download addresses, route WindVane logging into the app
 * Logger, and configure and start the SDK for the current environment. They then set up the JS
 * bridge, send WPK and build metadata events to UCCore, and register the RP and WVDevelopTool
 * plugins. The nested OrangeCheckerDevTool is the WVDevelopTool class registered both here and by
 * InitWindvaneQuickTask.
 */
package mivevan.android.windvane;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.log.ILog;
import android.text.TextUtils;

import com.alibaba.security.realidentity.jsbridge.RP;
import com.ta.utdid2.device.UTDevice;
import com.taobao.uc.UCSoSettings;
import com.uc.webview.export.extension.UCCore;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 同步初始化 Windvane 及 UC 内核
 */
public class InitWindvaneTask implements InitTask {

    private static final String TAG = "InitWindvaneTask";
    /**
     * This flag is separate from InitWindvaneQuickTask's, so each class guards only itself. It is
     * set on entry, so a step that throws leaves it true, and the remaining steps never run in
     * this process.
     */
    private static final AtomicBoolean HasInit = new AtomicBoolean(false);
    /**
     * Static, unlike the quick task's lock, so callers using different instances are serialised,
     * and later callers block until the first run finishes.
     */
    private static final Object lock = new Object();

    @Override public void execute(Context context) {
        synchronized (lock) {
            if (!HasInit.getAndSet(true)) {
                removeOldUcCore(context);
                // Runs before initWindVane, so the download addresses are already set when
                // initWindVane reaches WVUCWebView.initUCCore.
                initUCSoSetting();
                initWindVane(context);
                initWindVaneExtraParams(context);
                prepareWPKSDK(context);
                initRpsdk();
                initOrangeChecker();
            }
        }
    }

    /**
     * Shares the remove_old_uc_core1 flag with InitWindvaneQuickTask, so the ucmsdk directory is
     * deleted only once, by whichever task runs first. The flag is committed after the delete, so
     * a delete that throws is retried on the next launch.
     */
    private void removeOldUcCore(Context context) {
        SharedPreferences sp = FSharedPreferences.getDefaultSharedPreferences();
        String key = "remove_old_uc_core1";
        if (!sp.getBoolean(key, false)) {
            File dir = context.getDir("ucmsdk", Context.MODE_PRIVATE);
            GetIt.get(Logger.class).d(TAG, "removeOldUcCore: " + dir.getAbsolutePath());
            FileUtil.delete(dir);
            sp.edit().putBoolean(key, true).commit();
        }
    }

    /**
     * Holds the same four addresses as job 3 of InitWindvaneQuickTask. The debug/release and
     * 32/64-bit variants are set separately, so all four need updating together.
     */
    private void initUCSoSetting() {
        UCSoSettings sdkSettings = UCSoSettings.getInstance();
        sdkSettings.setUCCoreDebug32(
            "https://gw.alipayobjects.com/os/bmw-prod/e7cd683b-e9be-421b-b687-640168406055.zip");
        sdkSettings.setUCCoreDebug64(
            "https://gw.alipayobjects.com/os/bmw-prod/5cc3d5ba-b26f-4846-b085-e2d851bbb0ad.zip");
        sdkSettings.setUCCoreRelease32(
            "https://gw.alipayobjects.com/os/bmw-prod/af96fff0-480a-460b-9570-90cb0ce9c1c0.zip");
        sdkSettings.setUCCoreRelease64(
            "https://gw.alipayobjects.com/os/bmw-prod/5e9022ca-4610-4f6b-abcc-b65fd5d77c4e.zip");
    }

    /**
     * Installs the log bridge first in both branches. If the SDK is already initialised, only the
     * upload service is registered. Otherwise the full setup runs and ends with UC core start-up.
     */
    private void initWindVane(Context context) {
        long start = System.currentTimeMillis();
        initWindvaneLog();
        if (WindVaneSDK.isInitialized()) {
            WVCamera.registerUploadService(TBUploadService.class);
        } else {
            //开启WebView多进程模式
            if (UniApi.getConfigCenter().getBoolean("h5container", "webview_multi_process", false)) {
                WVCoreSettings.setWebMultiPolicy(1);
            }

            // ONLINE is the default: DAILY or DAILY2 maps to DAILY, PRECAST maps to PRE, and
            // anything else maps to ONLINE, including a null env or a null environment name.
            EnvEnum envEnum = EnvEnum.ONLINE;
            Environment env = GetIt.get(Environment.class);
            EnvConstant environment = null;
            if (env != null) {
                environment = env.getEnvironmentName();
            } else {
                GetIt.get(Logger.class).e(TAG, "windvane init ,Environment is null");
            }

            if (environment == EnvConstant.DAILY || environment == EnvConstant.DAILY2) { //测试环境
                envEnum = EnvEnum.DAILY;
                GetIt.get(Logger.class).d(TAG, "windvane are in daily");
            } else if (environment == EnvConstant.PRECAST) {//预发
                envEnum = EnvEnum.PRE;
                GetIt.get(Logger.class).d(TAG, "windvane are in precast");
            } else {//release
                GetIt.get(Logger.class).d(TAG, "windvane are in release");
            }

            WindVaneSDK.setEnvMode(envEnum);
            // log开关
            boolean logEnable = EnvironUtils.debuggable();
            // Logging follows EnvironUtils.debuggable().
            WindVaneSDK.openLog(logEnable);

            WVAppParams wvParams = new WVAppParams();
            try {
                // 获取 imei 和 imsi
                wvParams.imei = PhoneInfo.getImei(context);
                wvParams.imsi = PhoneInfo.getImsi(context);
            } catch (Throwable throwable) {
                GetIt.get(Logger.class).w(TAG, "initWindVane in login , get imei/imsi error");
            }
            try {
                // 环境变量获取 appkey 和 ttid
                wvParams.appKey = env.getAppKey();
                wvParams.ttid = env.getTtid();
            } catch (Throwable throwable) {
                GetIt.get(Logger.class).e(TAG, "initWindVane in login , environment is null");
            }

            // This is a two-element array whose entries are both null.
            wvParams.ucsdkappkeySec = new String[2];
            wvParams.appVersion = VersionUtils.getAppVersion(context);// 获取 versionName
            wvParams.appTag = "LX";
            wvParams.open4GDownload = true;

            // A failing init is logged, and the method carries on, so the upload service and UC
            // core start-up below still run.
            try {
                WindVaneSDK.init(context, wvParams);
            } catch (Throwable throwable) {
                GetIt.get(Logger.class).e(TAG, "initWindVane failed in login", throwable);
            }

            //注册上传服务
            WVCamera.registerUploadService(TBUploadService.class);

            //初始化 UC 内核
            UCCore.setGlobalOption("adapter_build_version", VersionUtils.getAppVersion(context));
            // adapter_build_version is set on the line above, before this call, using the same
            // versionName as wvParams.appVersion.
            WVUCWebView.initUCCore();
        }
    }

    /**
     * Replaces TaoLog's backend with one that forwards to the Logger from GetIt, fetched anew on
     * every call. The level-taking log() always writes at info, both e() overloads go to w(), and
     * isLogLevelEnabled returns true for every level, which leaves filtering to Logger.
     */
    private void initWindvaneLog() {
        TaoLog.setImpl(new ILog() {
            @Override public void log(int level, String tag, String msg) {
                Logger logger = GetIt.get(Logger.class);
                // A null throwable is passed, and the level argument is not used.
                logger.i(tag, msg, null);
            }

            @Override public void d(String tag, String msg) {
                Logger logger = GetIt.get(Logger.class);
                logger.d(tag, msg);
            }

            @Override public void d(String tag, String msg, Throwable throwable) {
                Logger logger = GetIt.get(Logger.class);
                logger.d(tag, msg, throwable);
            }

            @Override public void e(String tag, String msg) {
                w(tag, msg);
            }

            @Override public void e(String tag, String msg, Throwable throwable) {
                w(tag, msg, throwable);
            }

            @Override public void i(String tag, String msg) {
                Logger logger = GetIt.get(Logger.class);
                logger.i(tag, msg);
            }

            @Override public void i(String tag, String msg, Throwable throwable) {
                Logger logger = GetIt.get(Logger.class);
                logger.i(tag, msg, throwable);
            }

            @Override public void v(String tag, String msg) {
                Logger logger = GetIt.get(Logger.class);
                logger.v(tag, msg);
            }

            @Override public void v(String tag, String msg, Throwable throwable) {
                Logger logger = GetIt.get(Logger.class);
                logger.v(tag, msg, throwable);
            }

            @Override public void w(String tag, String msg) {
                Logger logger = GetIt.get(Logger.class);
                logger.w(tag, msg);
            }

            @Override public void w(String tag, String msg, Throwable throwable) {
                Logger logger = GetIt.get(Logger.class);
                // The throwable is turned into text and appended to msg instead of being passed to
                // Logger.
                logger.w(tag, msg + getStackTraceText(throwable));
            }

            // For example, for a null throwable, printStackTrace throws NullPointerException. That
            // is caught, so "" is returned and w logs msg alone.
            private String getStackTraceText(Throwable throwable) {
                try {
                    StringWriter wLog = new StringWriter();
                    PrintWriter pLog = new PrintWriter(wLog);
                    throwable.printStackTrace(pLog);
                    pLog.close();
                    return wLog.toString();
                } catch (Exception e) {
                    return "";
                }
            }

            @Override public boolean isLogLevelEnabled(int level) {
                return true;
            }
        });
    }

    /**
     * All four calls share one try, so a failure in one skips those after it. The Throwable is
     * joined to the message as a string, so only its toString appears, with no stack trace.
     */
    private void initWindVaneExtraParams(Context context) {
        try {
            long start = System.currentTimeMillis();
            WVJsBridge.getInstance().init();
            WVAPI.setup();
            WVDebug.init();
            WVMonitor.init();
        } catch (Throwable throwable) {
            GetIt.get(Logger.class).e(TAG, "initWindVaneExtraParams" + throwable);
        }
    }

    /**
     * Does the same as job 5 of InitWindvaneQuickTask, minus the plugin registrations. It reads
     * uc_wpk_appid and uc_wpk_app_secret from the manifest meta-data and falls back to fixed
     * defaults when either is null or empty. It then sends two UCCore events: first the id and
     * secret map, then the build map with the version, the optional build_id and the utdid.
     */
    private static void prepareWPKSDK(Context context) {
        // 优先读取 manifest meta-data 中的 wpk 配置，缺失时使用默认值
        String appId = null;
        String appKey = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data block, metaData is null. The resulting
            // NullPointerException is caught below, and both defaults are used.
            appId = appInfo.metaData.getString("uc_wpk_appid");
            appKey = appInfo.metaData.getString("uc_wpk_app_secret");
        } catch (Exception e) {
            GetIt.get(Logger.class).w("prepareWPKSDK", "not found wpk config");
        }

        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_WPK_APP_ID";
        }

        if (TextUtils.isEmpty(appKey)) {
            appKey = "YOUR_WPK_APP_SECRET";
        }

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("context", context);
        param.put("appid", appId);
        param.put("app_secret", appKey);
        param.put("record_accumulation_time", 3);
        UCCore.notifyCoreEvent(13, param);

        HashMap<String, Object> buildMessage = new HashMap<String, Object>();
        buildMessage.put("bver", VersionUtils.getAppVersion(context));
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 if build_id is not a string resource. getString(0) then
            // throws, the error is logged below, and bserial is omitted.
            String serial = resources.getString(resources
                .getIdentifier("build_id", "string", context.getPackageName()));
            if (!TextUtils.isEmpty(serial)) {
                buildMessage.put("bserial", serial);
            }
        } catch (Throwable throwable) {
            GetIt.get(Logger.class).e("prepareWPKSDK", throwable);
        }
        // getUtdid and both notifyCoreEvent calls are outside any try, so their failures propagate
        // out of execute and skip initRpsdk and initOrangeChecker.
        buildMessage.put("uid", UTDevice.getUtdid(context));
        UCCore.notifyCoreEvent(15, buildMessage);
    }

    /**
     * Any Throwable from registration is logged under the InitWindvaneTask tag and swallowed.
     */
    private void initRpsdk() {
        try {
            WVPluginManager.registerPlugin("RP", RP.class);
        } catch (Throwable throwable) {
            GetIt.get(Logger.class).e("InitWindvaneTask", throwable);
        }
    }

    /**
     * The true argument is passed to registerPlugin unchanged. This is the last step, and an
     * exception here reaches the caller of execute.
     */
    private void initOrangeChecker() {
        WVPluginManager.registerPlugin("WVDevelopTool", OrangeCheckerDevTool.class, true);
    }

    /**
     * Handles only the configCenterData action itself. execute returns true for every action, and
     * for any other action the callback is never invoked.
     */
    public static class OrangeCheckerDevTool extends WVDevelopTool {

        @Override
        public boolean execute(String action, String params, WVCallBackContext callback) {
            if ("configCenterData".equals(action)) {
                configCenterData(params, callback);
            }
            return true;
        }

        /**
         * Ignores params and reports success with a new WVResult to which nothing is added.
         */
        public final void configCenterData(String params, WVCallBackContext callback) {
            WVResult result = new WVResult();
            callback.success(result);
        }
    }
}
