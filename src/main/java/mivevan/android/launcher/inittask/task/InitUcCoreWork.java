/*
 * Sets up the U4 web engine once per process. execute writes the global engine settings, starts
 * the engine initializer, then configures the WPK SDK if the config enables it. The initializer
 * uses a compressed core bundled with the app when one exists; otherwise it uses a download URL
 * read from a JSON asset. Its success callback marks UC support in WVCore and loads the JSI
 * library. Settings come from the UniApi config center under h5container and from manifest
 * meta-data, and a static flag shared by all instances makes later execute calls return at once.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.device.UTDevice;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.SettingKeys;
import com.uc.webview.export.extension.U4Engine;
import com.uc.webview.export.extension.UCCore;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.LauncherUtil;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@TaskInfo(
        name = "InitUcCoreWork",
        require = {}
)
public class InitUcCoreWork implements InitTask {
    private static final String TAG = "InitUcCoreWork";
    // Shared by every instance and never reset in this class, so after the first execute even a
    // failed setup is not retried.
    private static final AtomicBoolean HasInit = new AtomicBoolean(false);

    @Override
    public void execute(Context context) {
        // getAndSet checks and marks in one atomic step, so two threads calling execute together
        // cannot both get past this line.
        if (HasInit.getAndSet(true)) {
            return;
        }

        // Settings are written before the initializer is created and started, and WPK setup runs
        // only after start() has returned.
        setGlobalSettings();
        initUCCore();
        initWPKSDK(context);
    }

    // Picks the core source, then configures and starts the initializer. If the bundled file is
    // missing and no URL is found in the assets, start() is still called with neither source set.
    private void initUCCore() {
        Context context = StaticContext.context();
        File innerCompressedFile = U4Engine.getInnerCompressedFilePath(context);
        U4Engine.Initializer initializer = U4Engine.createInitializer();
        // 先尝试内聚的uc包,不存在则使用配置中的下载地址
        if (innerCompressedFile.exists()) {
            UniApi.getLogger().d(TAG, innerCompressedFile.getAbsolutePath());
            initializer.setCompressedFile(innerCompressedFile);
        } else {
            String ucSoUrl = getUcSoUrl();
            if (!TextUtils.isEmpty(ucSoUrl)) {
                UniApi.getLogger().d(TAG, ucSoUrl);
                initializer.setUrl(ucSoUrl);
            }
        }

        // The auth key comes from the manifest meta-data entry UCSDKAppKey; every client callback
        // only logs, except onSuccess.
        initializer
                .setContext(context)
                .setAuthKey(MetaData.getMetaData("UCSDKAppKey"))
                .setClient(new U4Engine.InitializerClient() {
                    @Override
                    public boolean onExtractStart(File src, File to) {
                        // 控制是否需要解压到data/data,false就是从apk里面直接加载
                        return true;
                    }

                    @Override
                    public void onExtractFinish(File file) {
                        UniApi.getLogger().d(TAG, "onExtractFinish");
                    }

                    @Override
                    public void onDexReady(ClassLoader classLoader) {
                        UniApi.getLogger().d(TAG, "onDexReady");
                    }

                    @Override
                    public void onNativeReady(File file) {
                        UniApi.getLogger().d(TAG, "onNativeReady");
                    }

                    @Override
                    public void onInitStart(IRunningCoreInfo iRunningCoreInfo) {
                    }

                    // JSI loading happens only on this path; on failure nothing is loaded and a
                    // single log line is written.
                    @Override
                    public void onSuccess(IRunningCoreInfo iRunningCoreInfo) {
                        UniApi.getLogger().d(TAG, "onSuccess");
                        // 及时标注当前是uc内核
                        WVCore.getInstance().setUCSupport(true);

                        initJsi();
                    }

                    @Override
                    public void onFailed(IRunningCoreInfo iRunningCoreInfo) {
                        UniApi.getLogger().d(TAG, "onFailed");
                    }
                })
                .start();
    }

    // Called only from the initializer's success callback.
    private void initJsi() {
        // 3: U4 内核
        if (WebView.getCoreType() == 3) {
            // 需要GlobalConfig的内容
            if (GlobalConfig.context == null) {
                // Filled from the application only while still null, so a context that is already
                // set is kept.
                GlobalConfig.context = StaticContext.application();
            }
            String ucPath = WVCore.getInstance().getV8SoPath();
            // The JSI path is derived by swapping the file name, e.g. /x/lib/libwebviewuc.so
            // becomes /x/lib/libjsi.so; a path without that name passes through unchanged.
            String jsiPath = ucPath.replace("libwebviewuc.so", "libjsi.so");
            UniApi.getLogger().d(TAG, "loadJsiSo: " + jsiPath);
            U4Engine.loadJsiSo(StaticContext.context(), null, new File(jsiPath));
        } else {
            UniApi.getLogger().d(TAG, "loadJsiSo");
            // 不传路径和 Map, UC 会自动检查是否满足条件,如果支持则将 jsi 从 ucmobile so 中拷贝出来加载
            U4Engine.loadJsiSo(StaticContext.context(), null, null);
        }
    }

    // All settings share one try block, so a Throwable from any set call skips every setting after
    // it and is logged. The corruption detector is switched on only when isMainProcess() returns
    // true.
    private void setGlobalSettings() {
        try {
            // 禁用浏览器网页缓存
            GlobalSettings.set(SettingKeys.CachePageNumber, 0);
            // 禁用浏览器本身的Cookie管理
            GlobalSettings.set(SettingKeys.UCCookieType, 1);
            // 兼容Cookie SameSite属性
            GlobalSettings.set(SettingKeys.EnableSameSiteCookieDegradation, true);
            // 国内版
            GlobalSettings.set(SettingKeys.IsInternationalVersion, false);
            // app版本
            GlobalSettings.set(SettingKeys.UBISiVersion, VersionUtils.getAppVersion(StaticContext.context()));
            GlobalSettings.set(SettingKeys.IsHardwareAC, true);
            // 视频播放，不处理浮层和弹出问题
            GlobalSettings.set(SettingKeys.VideoUseStandardMode, true);

            // 在UC内核初始化失败时兜底
            GlobalSettings.set(SettingKeys.SdkInitFailedAndFallbackSystem, true);
            // 设置最长等待时间，单位毫秒。超时忽略，走系统
            GlobalSettings.set(SettingKeys.SdkInitWebViewMaxWaitMillis, 1000);
            // 提高加载速度
            GlobalSettings.set(SettingKeys.SdkEnableReuseLastCore, true);
            // 启用内核损坏检测，有极低的概率内核本体无法打开、或者被三方管理工具删除
            GlobalSettings.set(SettingKeys.SdkEnableCorruptionDetector, isMainProcess());
            // 修改 webview 数据目录
            GlobalSettings.set(SettingKeys.PrivateDataDirSuffix, "1");

            // 设置渲染进程模式，1：单进程模式
            GlobalSettings.set(SettingKeys.RenderProcMode, 1);
            // 设置GPU进程模式，2：单进程模式
            GlobalSettings.set(SettingKeys.GpuProcMode, 2);

            // 设置请求黑名单
            String cookieBlackList = UniApi.getConfigCenter().getString("h5container", "cookie_black_list", "");
            // The config default is an empty string, so the cookie blacklist is applied only when
            // h5container/cookie_black_list holds a value.
            if (!TextUtils.isEmpty(cookieBlackList)) {
                UniApi.getLogger().d(TAG, "set cookie black list = " + cookieBlackList + " to uc");
                GlobalSettings.set(SettingKeys.CookiesBlacklistForJs, cookieBlackList);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e.getMessage(), e);
        }
    }

    // Returns before any metadata lookup unless the h5container wpk_enable flag is true; that flag
    // defaults to false.
    private static void initWPKSDK(Context context) {
        boolean wpkEnable = UniApi.getConfigCenter().getBoolean("h5container", "wpk_enable", false);
        if (!wpkEnable) {
            UniApi.getLogger().w("prepareWPKSDK", "wpkEnable=false");
            return;
        }

        String appId = null;
        String appSecret = null;
        ApplicationInfo applicationInfo;
        // Any failure here, such as an unknown package or a null metaData bundle, is caught and
        // leaves both values null.
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            appId = bundle.getString("uc_wpk_appid");
            appSecret = bundle.getString("uc_wpk_app_secret");
        } catch (Exception e) {
            UniApi.getLogger().w("prepareWPKSDK", "not found wpk config");
        }

        // Each value falls back on its own, so an appid from the manifest can be paired with the
        // default secret.
        if (TextUtils.isEmpty(appId)) {
            appId = "WPK_APP_ID_PLACEHOLDER";
        }

        if (TextUtils.isEmpty(appSecret)) {
            appSecret = "WPK_APP_SECRET_PLACEHOLDER";
        }

        // 初始化
        HashMap<String, Object> params = new HashMap<>();
        // Event 13 receives the context, the credentials and a record_accumulation_time of 3.
        // Event 15 follows with the version, the build serial and the device id.
        params.put("context", context);
        params.put("appid", appId);
        params.put("app_secret", appSecret);
        params.put("record_accumulation_time", 3);
        UCCore.notifyCoreEvent(13, params);

        // 传输参数
        HashMap<String, Object> paramsConfig = new HashMap<>();
        paramsConfig.put("bver", VersionUtils.getAppVersion(context));
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no build_id string exists, and getString(0) then
            // throws; the catch logs this and bserial is left out.
            String buildId = resources.getString(resources.getIdentifier("build_id", "string", context.getPackageName()));
            if (!TextUtils.isEmpty(buildId))
                paramsConfig.put("bserial", buildId);
        } catch (Throwable throwable) {
            UniApi.getLogger().e("prepareWPKSDK", throwable);
        }
        paramsConfig.put("uid", UTDevice.getUtdid(context));
        UCCore.notifyCoreEvent(15, paramsConfig);
    }

    // Reads the first asset that opens, trying arm64-v8a before armeabi-v7a; a missing asset
    // throws IOException and the next one is tried. Returns null when neither asset opens or no
    // group qualifies.
    private String getUcSoUrl() {
        Context context = StaticContext.context();

        List<String> confFiles = Arrays.asList("solid-info-arm64-v8a.json", "solid-info-armeabi-v7a.json");
        String text = null;
        for (int i = 0; i < confFiles.size(); i++) {
            try {
                InputStream inputStream = context.getAssets().open(confFiles.get(i));
                if (inputStream != null) {
                    text = FileUtil.getText(inputStream);
                    break;
                }
            } catch (IOException e) {
                // 忽略，继续尝试下一个配置文件
            }
        }


        if (text != null) {
            JSONObject updateInfoList = JSONObject.parseObject(text);
            // The soGroups array is serialized and parsed again into a new JSONArray before the
            // scan.
            String json = updateInfoList.getJSONArray("soGroups").toString();
            //从对象数组取得一个数组对象
            JSONArray jsonArray = JSON.parseArray(json);
            //从数组对象当中取得你想要的key的value
            for (int i = 0; jsonArray.size() > i; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                // Only a uc_core group with a non-empty soItemList yields a result, the url of its
                // first item. A uc_core group with an empty list is skipped and the scan goes on.
                if (TextUtils.equals(name, "uc_core")) {
                    JSONArray soItemList = jsonObject.getJSONArray("soItemList");
                    if (soItemList != null && soItemList.size() > 0) {
                        JSONObject dowloadInfo = soItemList.getJSONObject(0);
                        String url = dowloadInfo.getString("url");
                        return url;
                    }
                }
            }
        }

        return null;
    }

    // True when the current process name equals the package name, which is the name Android gives
    // an app's default process.
    private boolean isMainProcess() {
        Context context = StaticContext.context();
        return TextUtils.equals(context.getPackageName(), LauncherUtil.getProcessName(context));
    }
}
