/*
 * Startup task, run after InitAccsTask, that sets up offline-package caching in the main process.
 * It starts an app download once the master config fetch completes, or at once when no fetch is
 * pending. It registers config refreshes for a config-center change, a foreground broadcast and a
 * Wi-Fi switch, and registers the push data listener with one retry after 3000 ms. On the first
 * run after an app version change it deletes gray config, unpacks the packages bundled in assets
 * into the cache root, then stores the version in shared preferences.
 */
package mivevan.android.fcache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;
import com.taobao.orange.util.AndroidUtil;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.ZipUtils;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.prefetch.MtopInterceptor;
import mivevan.android.fcache.sync.FCacheAccsDataRecv;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import java9.util.function.Consumer;

@TaskInfo(name = "InitFCacheTask", require = "InitAccsTask")
public class InitFCacheTask implements InitTask {

    /**
     * Main-looper handler, used only to schedule the delayed retry of the ACCS listener
     * registration.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Context application) {

        Log.d("Mivevan.FCache", "init start");
        FCacheUtil.getEnv();

        if (AndroidUtil.isMainProcess(application)) {

            /* 网络状态变更监听 */
            isWifi = FCacheUtil.isWifi(application);

            /* 每次启动时检查版本更新 */
            if (((ConfigManagerImpl) FCache.getGlobalConfigManager()).fetchMasterFuture != null) {
                ((ConfigManagerImpl) FCache.getGlobalConfigManager()).fetchMasterFuture.thenAccept(new Consumer() {
                    // Runs when the master config fetch completes; the initialized check keeps the
                    // download from starting if FCache is not set up by then.
                    @Override
                    public void accept(Object o) {
                        FLog.d("accept", "fetchMasterFuture: " + o.toString());
                        if (FCache.isInitialized()) {
                            new PackageManagerImpl(FCache.getGlobalConfigManager()).downloadApp();
                        }
                    }
                });
            } else {
                // No fetch is pending, so the download starts right away, again only when FCache
                // is initialized.
                if (FCache.isInitialized()) {
                    new PackageManagerImpl(FCache.getGlobalConfigManager()).downloadApp();
                }
            }

            registerOrangeReceiver();
            registerForegroundReceiver();

            /* 初始化预加载模块 */
            MtopInterceptor.getInstance();

            // isWifi was seeded earlier in execute, so the first connectivity broadcast is
            // compared with the startup state.
            registerNetChangeReceiver();

            /* 初始化accs，如果初始化失败就延迟3s再重试一次 */
            try {
                // Registers under "zenvelixFCache"; only AccsException leads to the single delayed
                // retry, and other exceptions leave execute.
                ACCSClient.getAccsClient(null).registerDataListener("zenvelixFCache", new FCacheAccsDataRecv());
            }catch (AccsException e) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The retry does not reschedule itself, so a second failure is only
                            // logged.
                            ACCSClient.getAccsClient(null).registerDataListener("zenvelixFCache", new FCacheAccsDataRecv());
                        } catch (Exception e) {
                            FLog.e("initAccsService", e.getMessage(), e);
                        }
                    }
                }, 3000);
            }


            // "fcache_init" holds the app version this block last ran for, so it runs once per
            // installed version.
            SharedPreferences sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();
            String localVersion = sharedPreferences.getString("fcache_init", "");
            String currentVersion = VersionUtils.getAppVersion(StaticContext.context());
            // Example: stored "1.2.0" and current "1.3.0" means gray data is removed and bundled
            // packages are copied again; equal versions skip both.
            if (TextUtils.isEmpty(localVersion) || !TextUtils.equals(localVersion, currentVersion)) {
                /* 清除灰阶数据 */
                removeGrayData();

                /* 复制内置离线包 */
                copyBuiltInPackage();

                // commit writes synchronously, so the version is on disk before execute returns;
                // it is stored even when the copy logged errors.
                sharedPreferences.edit().putString("fcache_init", currentVersion).commit();
            }
        }
    }

    /**
     * Deletes the whole gray_config entry under the cache root.
     */
    private void removeGrayData() {
        FileUtil.delete(new File(FCacheUtil.getFCacheRootPath(), "gray_config"));
    }

    /**
     * Each asset under fcache is named name$version$type plus an extension. It is copied to
     * tmp/name.zip, unzipped to tmp/name, and moved to apps/name/version or fcaches/name/version
     * by type. The zip is then copied next to it as version.zip, and tmp is deleted at the end.
     */
    private void copyBuiltInPackage() {
        try {
            File tmpRoot = new File(FCacheUtil.getFCacheRootPath(), "tmp");
            if (!tmpRoot.exists()) {
                tmpRoot.mkdirs();
            }

            AssetManager assetManager = StaticContext.application().getAssets();
            String[] fcaches = assetManager.list("fcache");
            File src, dst;
            if (fcaches != null) {
                for (String fcache : fcaches) {

                    // Example: "home$3.1.0$1.zip" gives name "home", version "3.1.0" and type 1,
                    // because only the text after the last dot is dropped before splitting on "$".
                    String[] paths = fcache.substring(0, fcache.lastIndexOf(".")).split("\\$");
                    String packageName = paths[0];
                    String version = paths[1];
                    // A name with fewer than three parts, or a non-numeric type, throws; the outer
                    // catch logs it and the remaining assets are skipped.
                    int type = Integer.parseInt(paths[2]);

                    InputStream is = assetManager.open("fcache/" + fcache);

                    src = new File(tmpRoot, String.format("%s.zip", packageName));
                    // The tmp zip is kept after unzipping because it is copied again next to the
                    // unpacked package below.
                    FileUtil.copy(is, new FileOutputStream(src));
                    FileUtil.close(is);

                    dst = new File(FCacheUtil.getFCacheRootPath(), String.format("tmp/%s", packageName));
                    FLog.d("copyBuiltInPackage", "dst: %s", dst.getAbsolutePath());
                    if (ZipUtils.unzip(src.getAbsolutePath(), dst.getAbsolutePath())) {
                        File dstParent = null;
                        // The layout matches the one PackageManager.hasPackageVersion checks, so a
                        // copied package shows up as present.
                        if (type == PackagesConfig.PackageType.PACKAGE_APP) {
                            dstParent = new File(FCacheUtil.getFCacheRootPath(), String.format("apps/%s/%s", packageName, version));
                        } else if (type == PackagesConfig.PackageType.FILE_CACHE) {
                            dstParent = new File(FCacheUtil.getFCacheRootPath(), String.format("fcaches/%s/%s", packageName, version));
                        }

                        // Only the parent directory, such as apps/name, is created here; the
                        // version directory is the move's destination.
                        if (!dstParent.getParentFile().exists()) {
                            dstParent.getParentFile().mkdirs();
                        }
                        FLog.d("copyBuiltInPackage", "move src: %s, dst: %s", dst.getAbsolutePath(), dstParent.getAbsolutePath());
                        // A failed move, or the failed zip copy below, stops the loop, and later
                        // bundled packages are not copied again until the next version change.
                        if (!FileUtil.move(dst.getAbsolutePath(), dstParent.getAbsolutePath(), true)) {
                            FLog.e("copyBuiltInPackage", "move error：src=%s, dest=%s", dst.getAbsolutePath(), dstParent.getAbsolutePath());
                            break;
                        }

                        /* 拷贝源文件zip包 */
                        String zipCpPath = dstParent.getAbsolutePath() + ".zip";
                        FLog.d("copyBuiltInPackage", "copy dst: %s", zipCpPath);
                        // Example destination: apps/home/3.1.0.zip next to the apps/home/3.1.0
                        // directory.
                        if (!FileUtil.copy(src.getAbsolutePath(), zipCpPath)) {
                            FLog.e("copyBuiltInPackage", "copy error dest=%s", zipCpPath);
                            break;
                        }

                        FLog.i("copyBuiltInPackage", "unzip success：%s", zipCpPath);
                    } else {
                        FLog.e("copyBuiltInPackage", "unzip error：" + fcache);
                    }
                }
            }

            /* 删除无用的文档 */
            FileUtil.delete(tmpRoot);
        } catch (Throwable e) {
            // On this path tmp is not deleted, because the delete sits inside the try.
            FLog.e("copyBuiltInPackage", e.getMessage(), e);
        }
    }

    /**
     * Any change to pigeon_android_sync triggers a config update with (false, true), the same
     * update the foreground receiver makes.
     */
    private void registerOrangeReceiver() {
        // 注册Orange配置监听
        UniApi.getConfigCenter().register("pigeon_android_sync", "message", "", new ConfigUpdateCallback() {
            @Override
            public void update(String configName) {
                FCache.getGlobalConfigManager().updateConfig(false, true);
            }
        });
    }


    /**
     * Static, so one receiver instance is shared across task instances; it is registered on the
     * local broadcast manager, so only in-process broadcasts reach it.
     */
    public static BroadcastReceiver foregroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FCache.getGlobalConfigManager().updateConfig(false, true);
        }
    };

    /**
     * Last seen Wi-Fi state; execute seeds it, and after that only netChangeReceiver updates it.
     */
    private boolean isWifi;
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Reacts only to a switch between Wi-Fi and non-Wi-Fi, such as Wi-Fi to cellular,
                // and then updates config with (true, true); other connectivity changes are
                // ignored.
                if (isWifi != FCacheUtil.isWifi(context)) {
                    isWifi = FCacheUtil.isWifi(context);
                    FLog.d("netChangeReceiver", "网络切换, 检查离线包更新");
                    FCache.getGlobalConfigManager().updateConfig(true, true);
                }
            }
        }
    };

    /**
     * Registers only on API 24 and above; on older versions this method registers nothing, so
     * Wi-Fi switches trigger no update there.
     */
    private void registerNetChangeReceiver() {
        // AndroidN(7.0)及以后Android版本这样获取网络变化
        if (Build.VERSION.SDK_INT >= 24) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            StaticContext.context().registerReceiver(netChangeReceiver, intentFilter);
        }
    }

    /**
     * foregroundReceiver hears only local broadcasts with the "com.taobao.trip.foreground" action.
     */
    private void registerForegroundReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.trip.foreground");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        UIHelper.getLocalBroadcastManager().registerReceiver(foregroundReceiver, intentFilter);
    }
}
