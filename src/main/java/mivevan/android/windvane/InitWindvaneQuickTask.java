/*
 * Initialises WindVane and the UC web core by queuing five independent setup jobs on the shared
 * GlobalExecutorService, then blocking the caller until each has counted down a shared latch or
 * five seconds pass. The jobs cover the IMEI lookup, the web cache, the global config parameters,
 * the JS bridge with debug and monitoring, and the UCCore WPK and build metadata events plus two
 * plugin registrations. A static flag lets only the first call in the process do any work. Before
 * the jobs are queued, a one-time preference flag, shared with InitWindvaneTask, removes an old
 * core directory. No order is kept between the five jobs.
 */
package mivevan.android.windvane;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.monitor.WVMonitor;
import android.text.TextUtils;

import com.alibaba.security.realidentity.jsbridge.RP;
import com.ta.utdid2.device.UTDevice;
import com.taobao.uc.UCSoSettings;
import com.uc.webview.export.extension.UCCore;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于启动优化, 异步初始化 Windvane
 */
public class InitWindvaneQuickTask implements InitTask {

    /**
     * This monitor belongs to the instance only, so two instances do not exclude each other; the
     * once-per-process rule rests on the static HasInit.
     */
    private final Object lock = new Object();
    /**
     * Static, so it is shared by every instance of this class but is separate from
     * InitWindvaneTask's own flag. getAndSet flips it on the first call even if a later step
     * fails, so there is no retry.
     */
    private static final AtomicBoolean HasInit = new AtomicBoolean(false);

    @Override
    public void execute(final Context context) {
        synchronized (lock) {
            // A later call through another instance returns at once, even while the first call is
            // still waiting on its latch. A later call through the same instance first blocks on
            // lock.
            if (HasInit.getAndSet(true)) {
                return;
            }
            // Runs on the calling thread before any job is queued.
            removeOldUcCore(context);

            // The count matches the five jobs below, and each counts down once. Adding or removing
            // a job without changing this number makes await either wait out its full timeout or
            // return early.
            final CountDownLatch latch = new CountDownLatch(5);

            // 1. 先获取 imei
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The returned value is discarded here; job 3 makes its own getImei call
                        // with the captured context.
                        PhoneInfo.getImei(StaticContext.context());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // countDown sits after the catch, so a thrown Exception still releases the
                    // latch.
                    latch.countDown();
                }
            });
            // 2. init WVCacheManager
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        WVCacheManager.getInstance().init(StaticContext.context(), null, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }
            });
            // 3. init GlobalConfig
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // These are the same four core download addresses as
                        // InitWindvaneTask.initUCSoSetting; change both places together.
                        UCSoSettings sdkSettings = UCSoSettings.getInstance();
                        sdkSettings.setUCCoreDebug32("https://gw.alipayobjects.com/os/bmw-prod/e7cd683b-e9be-421b-b687-640168406055.zip");
                        sdkSettings.setUCCoreDebug64("https://gw.alipayobjects.com/os/bmw-prod/5cc3d5ba-b26f-4846-b085-e2d851bbb0ad.zip");
                        sdkSettings.setUCCoreRelease32("https://gw.alipayobjects.com/os/bmw-prod/af96fff0-480a-460b-9570-90cb0ce9c1c0.zip");
                        sdkSettings.setUCCoreRelease64("https://gw.alipayobjects.com/os/bmw-prod/5e9022ca-4610-4f6b-abcc-b65fd5d77c4e.zip");

                        // GlobalConfig.context is assigned before initParams is called below.
                        GlobalConfig.context = StaticContext.application();
                        WVAppParams wvParams = new WVAppParams();
                        // A failure here leaves imei and imsi unset and is swallowed without
                        // logging, unlike the sequential task, which logs a warning.
                        try {
                            wvParams.imei = PhoneInfo.getImei(context);
                            wvParams.imsi = PhoneInfo.getImsi(context);
                        } catch (Throwable throwable) {
                        }
                        // If Environment is not registered or throws, appKey and ttid stay unset
                        // without any log.
                        try {
                            Environment environment = GetIt.get(Environment.class);
                            wvParams.appKey = environment.getAppKey();
                            wvParams.ttid = environment.getTtid();
                        } catch (Throwable throwable) {
                        }

                        // This is a two-element array whose entries are both null.
                        wvParams.ucsdkappkeySec = new String[2];
                        wvParams.appVersion = VersionUtils.getAppVersion(context);
                        wvParams.appTag = "LX";
                        wvParams.open4GDownload = true;
                        GlobalConfig.getInstance().initParams(wvParams);

                    } catch (Exception e) {
                        // An Exception from any step in this job is printed, and the latch is
                        // still counted down below.
                        e.printStackTrace();
                    }
                    latch.countDown();
                }
            });
            // 4. init WVJsBridge
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        WVJsBridge.getInstance().init();
                        WVAPI.setup();
                        WVDebug.init();
                        WVMonitor.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }
            });
            // 5. prepare WPKSDK  and init RpSDK and init Orange Check
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 优先读取 manifest meta-data 中的 wpk 配置，缺失时使用默认值
                    String appId = null;
                    String appKey = null;

                    try {
                        PackageManager packageManager = context.getPackageManager();
                        // If the manifest has no meta-data block, metaData is null and getString
                        // throws NullPointerException. The catch handles this like a missing
                        // package: it logs a warning, and both values fall back to the defaults
                        // below.
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        appId = appInfo.metaData.getString("uc_wpk_appid");
                        appKey = appInfo.metaData.getString("uc_wpk_app_secret");
                    } catch (Exception e) {
                        GetIt.get(Logger.class).w("prepareWPKSDK", "not found wpk config");
                    }

                    // TextUtils.isEmpty covers both a missing key (null) and an empty value.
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
                    // The keys and the event code are passed to UCCore unchanged;
                    // record_accumulation_time is sent as the Integer 3.
                    UCCore.notifyCoreEvent(13, param);

                    HashMap<String, Object> buildMessage = new HashMap<String, Object>();
                    buildMessage.put("bver", VersionUtils.getAppVersion(context));

                    try {
                        Resources resources = context.getResources();
                        // getIdentifier returns 0 when no string resource named build_id exists.
                        // getString(0) then throws Resources.NotFoundException, which is caught
                        // below, so bserial is simply left out of the map.
                        String serial = resources.getString(resources
                                .getIdentifier("build_id", "string", context.getPackageName()));
                        if (!TextUtils.isEmpty(serial)) {
                            buildMessage.put("bserial", serial);
                        }
                    } catch (Throwable throwable) {
                        GetIt.get(Logger.class).e("prepareWPKSDK", throwable);
                    }
                    buildMessage.put("uid", UTDevice.getUtdid(context));
                    UCCore.notifyCoreEvent(15, buildMessage);

                    // Both registrations run on the executor thread, not on the caller's thread.
                    initRpsdk();
                    initOrangeChecker();
                    // This job has no outer try. An exception before this line, including one from
                    // the unguarded initOrangeChecker, skips countDown, so the caller's await
                    // returns only after its timeout.
                    latch.countDown();
                }
            });
            try {
                // The boolean from await is ignored, so execute returns after all five count down
                // or after 5000 ms, whichever comes first; jobs may still be running when it
                // returns. An InterruptedException is printed, and execute returns without waiting
                // further.
                latch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void initRpsdk() {
        try {
            // Any Throwable from registering the RP plugin class is logged and swallowed.
            WVPluginManager.registerPlugin("RP", RP.class);
        } catch (Throwable throwable) {
            GetIt.get(Logger.class).e("InitPreWindvaneTask", throwable);
        }
    }

    /**
     * Deletes the app-private ucmsdk directory once, recorded by a boolean in the default shared
     * preferences. The key is the same one InitWindvaneTask uses, so whichever task runs first
     * does the delete and the other skips it. The flag is committed only after the delete, so a
     * delete that throws leaves it false and is tried again on the next launch.
     */
    private void removeOldUcCore(Context context) {
        SharedPreferences sp = FSharedPreferences.getDefaultSharedPreferences();
        String key = "remove_old_uc_core1";
        if (!sp.getBoolean(key, false)) {
            File dir = context.getDir("ucmsdk", Context.MODE_PRIVATE);
            GetIt.get(Logger.class).d("InitPreWindvaneTask", "removeOldUcCore: " + dir.getAbsolutePath());
            FileUtil.delete(dir);
            sp.edit().putBoolean(key, true).commit();
        }
    }

    /**
     * Reuses the dev-tool subclass nested in InitWindvaneTask. The call has no try, so a failure
     * here throws out of job 5 before its countDown.
     */
    private void initOrangeChecker() {
        WVPluginManager.registerPlugin("WVDevelopTool", InitWindvaneTask.OrangeCheckerDevTool.class, true);
    }
}
