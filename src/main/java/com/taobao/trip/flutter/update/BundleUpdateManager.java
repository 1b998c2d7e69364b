/*
 * Downloads, applies and selects hot-update bundles for Flutter's libapp.so. checkBundleUpdate
 * runs on a background executor: it waits for PatchManager and compares the remote bundle version
 * with the stored current_version. It then downloads the zip, merges each bsdiff entry against the
 * installed native library into update/temp, and moves temp to update/<version> before committing
 * current_version and apk_version. getAppSoPath is the read side and picks a .so path or null. A
 * private SharedPreferences file holds all shared state, and initStart/initFinish bracket engine
 * init so an unfinished init trips a fuse.
 */
package com.taobao.trip.flutter.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import anetwork.channel.download.DownloadManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.utils.TrackUtil;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.common.utils.ZipUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PatchManager;
import mivevan.android.fcache.config.BundleConfig;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * bundle更新管理器
 *
 */
public class BundleUpdateManager {

    private static final String TAG = "BundleUpdateManager";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BundleUpdateManager mInstance;

    private Context context;

    /**
     * Version of the last applied bundle, read once from "current_version" in the constructor;
     * isNeedUpdate compares remote versions against this copy.
     */
    private String currentVersion;

    /**
     * ABI directory name used to filter lib entries in a patch and to build the libapp.so path;
     * the constructor sets it from isART64.
     */
    private String CPU_TYPE = "armeabi-v7a";

    /**
     * Fuse window in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, i.e. 24 hours.
     */
    private long FUSE_TIME = 24 * 60 * 60 * 1000L;

    /**
     * Preference key counting engine inits that were started but not yet finished.
     */
    private static String INIT_COUNT = "init_count";

    /**
     * Set by isNeedUpdate to the matching config and read later by the download callbacks.
     */
    private BundleConfig updateBundleConfig;


    private SharedPreferences preferences;

    private BundleUpdateManager() {

        context = StaticContext.context();

        if(isART64(context)){
            CPU_TYPE = "arm64-v8a";
        } else {
            CPU_TYPE = "armeabi-v7a";
        }
        preferences = context.getSharedPreferences("zenvelix_flutter", Context.MODE_PRIVATE);
        currentVersion = preferences.getString("current_version", "");


        // When the stored apk_version is empty or differs from the running app version, downloaded
        // bundles are deleted. They were merged against the native libraries of a different
        // install.
        String apkVersion = preferences.getString("apk_version", "");
        if (TextUtils.isEmpty(apkVersion) || !apkVersion.equals(VersionUtils.getAppVersion(context))) {
            File localFile = context.getDir("flutter", Context.MODE_PRIVATE);
            File updateFile = new File(localFile, "update");

            FileUtil.delete(updateFile);

            UniApi.getLogger().d(TAG, "delete dir: " + updateFile.getAbsolutePath());
        }
    }

    public static BundleUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new BundleUpdateManager();
        }
        return mInstance;
    }

    /**
     * 检测是否有bundle更新
     */
    public void checkBundleUpdate() {

        // Runs off the caller's thread because the init wait sleeps. Any Throwable is caught and
        // logged so the task never propagates it.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Continues even if PatchManager never becomes ready; combinedPatch checks
                    // isInit again before merging.
                    waitPatchServiceInit();

                    // isNeedUpdate also assigns updateBundleConfig, which must happen before the
                    // download code below reads it.
                    if (!isNeedUpdate()) {
                        UniApi.getLogger().d(TAG, "版本一致，无须更新: " + currentVersion);
                        return;
                    }

                    // The zip is saved in the cache dir under the MD5 of its URL, so one URL
                    // always maps to one file name.
                    UniApi.getLogger().d("flutter", "download patch url: " + updateBundleConfig.rule.zipUrl);
                    // 进行下载操作
                    DownloadManager.getInstance().enqueue(updateBundleConfig.rule.zipUrl, context.getCacheDir().getAbsolutePath(), String.format("%s.zip", SignWorker.md5Signature(updateBundleConfig.rule.zipUrl)), new DownloadManager.DownloadListener() {
                        @Override
                        public void onProgress(int requestId, long fileSize, long downloadedSize) {

                        }

                        @Override
                        public void onSuccess(int requestId, String path) {
                            TrackUtil.trackDownloadPatch(true, currentVersion, updateBundleConfig.rule.version);

                            // current_version and apk_version are committed only after the patch
                            // is fully applied, so a failed unzip leaves getAppSoPath on the
                            // previous version.
                            boolean isOk = unzipPatchFile(path, updateBundleConfig.rule.version);

                            if (!isOk) {

                                return;
                            }

                            // commit() writes synchronously, so the new version is on disk before
                            // the callback returns.
                            preferences.edit().putString("current_version", updateBundleConfig.rule.version).putString("apk_version", VersionUtils.getAppVersion(context)).commit();
                        }

                        @Override
                        public void onFail(int requestId, int errorCode, String errorMsg) {
                            FileUtil.delete(errorMsg);
                            TrackUtil.trackDownloadPatch(false, currentVersion, updateBundleConfig.rule.version);
                        }
                    });

                } catch (Throwable e) {
                    UniApi.getLogger().e("checkBundleUpdate", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Polls PatchManager.isInit up to 10 times with 500 ms sleeps, at most about 5 s. An interrupt
     * ends the wait early and is only printed.
     */
    private void waitPatchServiceInit() {
        try {
            for (int i = 0; i < 10; i++) {
                if (PatchManager.getInstance().isInit()) {
                    // 已经初始化
                    break;
                }

                UniApi.getLogger().d(TAG, "waitPatchServiceInit: " + i);
                Thread.sleep(500);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the global bundle configs for client "zenvelix", os "android" and name
     * "android-flutter". The first match whose rule.version differs from currentVersion is stored
     * and yields true. Any different version counts, higher or lower. Example: with currentVersion
     * "3", a config at "3" is skipped and one at "4" triggers an update. A null list or no
     * differing match yields false.
     */
    private boolean isNeedUpdate() {

        List<BundleConfig> allBundleConfigs = FCache.getGlobalConfigManager().fetchBundleConfig();

        for (int i = 0; allBundleConfigs != null && i < allBundleConfigs.size(); i++) {
            BundleConfig it = allBundleConfigs.get(i);
            if ("zenvelix".equals(it.client) && "android".equals(it.os) && "android-flutter".equals(it.name)) {
                // 找到对应的bundle
                // 1. 判断版本
                if (TextUtils.equals(it.rule.version, currentVersion)) {
                    // 版本一致，不需要更新
                    continue;
                }
                UniApi.getLogger().d(TAG, "updateBundleConfig: " + JSON.toJSONString(it));

                updateBundleConfig = it;
                return true;
            }
        }

        return false;
    }


    /**
     * Unzips the download into flutter/update/temp and requires manifest.json to have
     * protocol_version 1. It merges every bsdiff entry that applies to this ABI, then moves temp
     * to update/<version>. A failed unzip or any exception from parsing, merging or moving deletes
     * temp and returns false.
     */
    private boolean unzipPatchFile(String zipFilePath, String version) {

        File localFile = context.getDir("flutter", Context.MODE_PRIVATE);
        File updateFile = new File(localFile, "update");
        File tempFile = new File(updateFile, "temp");

        try {
            // 1. 解压到临时目录
            if (ZipUtils.unzip(zipFilePath, tempFile.getAbsolutePath())) {
                // 2. 读取manifest.json配置，包含 protocol_version 和 bsdiff_list（每项含 file 与 md5）
                String text = FileUtil.getText(new File(tempFile, "manifest.json").getAbsolutePath());
                JSONObject manifest = JSON.parseObject(text);

                // getIntValue gives 0 for a missing key, so a manifest without protocol_version is
                // rejected here.
                int protocolVersion = manifest.getIntValue("protocol_version");
                if (protocolVersion != 1) {
                    UniApi.getLogger().e(TAG, String.format("协议版本不匹配: 预期 %d，实际 %d", 1, protocolVersion));
                    TrackUtil.trackUnzipPatch(false, version, "protocol_version");
                    return false;
                }

                JSONArray bsdiffFiles = manifest.getJSONArray("bsdiff_list");
                for (int i = 0; i < bsdiffFiles.size(); i++) {
                    JSONObject item = bsdiffFiles.getJSONObject(i);
                    String file = item.getString("file");
                    // Entries under libs for another ABI are skipped; for example,
                    // libs/armeabi-v7a/libapp.so is ignored when CPU_TYPE is arm64-v8a. Non-lib
                    // entries are never skipped here.
                    String md5 = item.getString("md5");
                    // 3. 做每个文件的合并
                    if (file.startsWith("libs") && file.indexOf(CPU_TYPE) == -1) {
                        // 忽略，不是当前cpu类型，不需要合并
                        continue;
                    }

                    // Throwing sends control to the catch, which deletes temp instead of moving a
                    // half-merged tree into place.
                    if (!combinedPatch(version, file, md5, tempFile)) {
                        throw new RuntimeException("文件合并失败：" + file);
                    }
                }

                // 4. 重命名临时目录
                File firstSoFile = new File(updateFile, version);
                // The target is the same update/<version> directory that getAppSoPath reads. It is
                // used only once the caller commits current_version.
                FileUtil.move(tempFile.getAbsolutePath(), firstSoFile.getAbsolutePath(), true);

                // Success also resets the fuse to 0, so a fresh bundle is tried even if an earlier
                // one tripped it.
                TrackUtil.trackUnzipPatch(true, version, null);
                // 重置fuse
                updateFuse(0);
                return true;
            } else {
                // 删除目录
                FileUtil.delete(tempFile);
                TrackUtil.trackUnzipPatch(false, version, "unzip");
            }

        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);

            // 删除目录
            FileUtil.delete(tempFile);

        }
        return false;
    }

    private boolean combinedPatch(String version, String file, String md5, File tempFile) {

        File nativeLibDir = null;

        if (file.startsWith("libs")) {
            // The substring keeps the leading slash: for libs/arm64-v8a/libapp.so, libName is
            // "/libapp.so", which resolves to nativeLibraryDir/libapp.so.
            String libName = file.substring(file.lastIndexOf("/"));
            nativeLibDir = new File(context.getApplicationInfo().nativeLibraryDir, libName);
        }

        File diffFile = new File(tempFile, file);
        File patchFile = new File(tempFile, file + ".new");
        // 调用算法库，生成patch
        if (!PatchManager.getInstance().isInit()) {
            // 初始化失败
            TrackUtil.trackUnzipPatch(false, version, "combinedInit");
            return false;
        }

        // Arguments go in the order old library, output path, diff path.
        if (PatchManager.getInstance().combinedPatch(nativeLibDir.getAbsolutePath(), patchFile.getAbsolutePath(), diffFile.getAbsolutePath())) {
            // 校验 md5
            if (FileUtil.getFileMD5(patchFile.getAbsolutePath()).equalsIgnoreCase(md5)) {
                // 删除旧的，即原来.so的文件
                if (!file.startsWith("libs")) {
                    // libs文件不需要删除，可以进行增量升级
                    FileUtil.delete(nativeLibDir);
                    FileUtil.delete(diffFile);
                }

                // After the rename, temp holds the complete new file at the entry's own path,
                // which unzipPatchFile then moves into update/<version>.
                patchFile.renameTo(diffFile);
                return true;
            }
            TrackUtil.trackUnzipPatch(false, version, "combinedMd5");
        } else {
            TrackUtil.trackUnzipPatch(false, version, "combinedPatch");
        }
        return false;
    }

    /**
     * Checks in order: a fuse set less than FUSE_TIME ago returns null, and an unfinished earlier
     * init sets the fuse now and returns null. Otherwise flutter/libScanApp.so wins if present,
     * then update/<current_version>/libs/<CPU_TYPE>/libapp.so when current_version is set and
     * apk_version matches the app. Example: a fuse set 3 hours ago blocks (3 h < 24 h); one set 25
     * hours ago is ignored.
     */
    public String getAppSoPath() {

        long fuse = preferences.getLong("fuse", 0);
        // Re-read from preferences rather than the field, so it reflects a version committed
        // earlier in this process.
        String currentVersion = preferences.getString("current_version", "");
        String apkVersion = preferences.getString("apk_version", "");
        UniApi.getLogger().d(TAG, String.format("getAppSoPath: currentVersion=%s, apkVersion=%s", currentVersion, apkVersion));
        if (fuse > 0 && (System.currentTimeMillis() - fuse) < FUSE_TIME) {
            TrackUtil.trackInit(false, currentVersion, "fuse");
            return null;
        }

        // A count above 1 means initStart ran at least twice without initFinish in between; for
        // example, a stored count of 2 trips the fuse.
        if (preferences.getInt(INIT_COUNT, 0) > 1) {
            // 上次初始化未完成，触发熔断
            updateFuse(System.currentTimeMillis());
            // Resetting the counter means that once the fuse expires, counting starts again from
            // zero.
            initFinish();
            TrackUtil.trackInit(false, currentVersion, "fuse");
            return null;
        }

        File flutterFile = context.getDir("flutter", Context.MODE_PRIVATE);
        File scanFile = new File(flutterFile, "libScanApp.so");
        if (scanFile.exists()) {
            return scanFile.getAbsolutePath();
        }

        File updateFile = new File(flutterFile, "update");
        // A bundle is used only for the app version it was merged against; otherwise the update
        // directory is ignored.
        if (!TextUtils.isEmpty(currentVersion) && apkVersion.equals(VersionUtils.getAppVersion(context))) {
            // 使用update目录下的so文件
            File firstSoFile = new File(updateFile, currentVersion);
            File libSoPath = new File(firstSoFile, String.format("libs/%s/libapp.so", CPU_TYPE));
            if (libSoPath.exists()) {
                TrackUtil.trackInit(true, currentVersion, null);
                return libSoPath.getAbsolutePath();
            }
            UniApi.getLogger().e(TAG, "libapp.so不存在" + libSoPath.getAbsolutePath());
            TrackUtil.trackInit(false, currentVersion, "not_exist");
            // A missing file returns null rather than trying another location.
            return null;
        } else {
            // 使用默认的libapp.so
            TrackUtil.trackInit(true, "original", null);
        }

        return null;
    }

    /**
     * 是否的64位的虚拟机
     */
    private boolean isART64(Context context) {
        // From API 23, Process.is64Bit answers directly. Older versions use reflection to ask the
        // class loader where it finds "art", and treat a path containing lib64 as 64-bit. A null
        // path or any reflection error yields false, which selects armeabi-v7a.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit();
        }

        try {
            ClassLoader loader = context.getClassLoader();
            Method findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            findLibraryMethod.setAccessible(true);
            String result = (String) findLibraryMethod.invoke(loader, "art");
            if (result != null) {
                return result.contains("lib64");
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        return false;
    }

    /**
     * Increments and synchronously commits the pending-init counter. It pairs with initFinish, and
     * getAppSoPath reads the count at its next call.
     */
    public void initStart() {
        int count = preferences.getInt(INIT_COUNT, 0);
        count++;

        preferences.edit().putInt(INIT_COUNT, count).commit();
        UniApi.getLogger().d(TAG, String.format("initStart: count=%d", count));
    }

    /**
     * Clears the pending-init counter; also called by getAppSoPath when it trips the fuse.
     */
    public void initFinish() {
        preferences.edit().putInt(INIT_COUNT, 0).commit();
        UniApi.getLogger().d(TAG, "initFinish: count=0");
    }

    /**
     * 更新熔断时间
     */
    public void updateFuse(long val) {
        // 0 disables the fuse, and a millisecond timestamp starts a FUSE_TIME window in
        // getAppSoPath.
        preferences.edit().putLong("fuse", val).commit();
        UniApi.getLogger().d(TAG, "updateFuse: val=" + val);
    }
}
