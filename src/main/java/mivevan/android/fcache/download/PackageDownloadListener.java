/*
 * Listener for one package zip download: it builds the URL from the common config's
 * packageZipPrefix and checks the finished file's md5. It then unzips into a tmp directory and
 * renames that to the version directory. The result goes to MonitorUtil and to any
 * FullTaskUpdateCallback. Priority is offset by 100, so packages sort ahead of combo downloads
 * with the same base priority. queueTime is set at construction and startDownloadTime on the first
 * progress event, and both go into the success report.
 */
package mivevan.android.fcache.download;

import android.text.TextUtils;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.ZipUtils;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;

import java.io.File;

/**
 * 用于resonse的回调
 */
public class PackageDownloadListener extends FCacheDownloadListener {

    /**
     * 主版本号
     */
    protected String masterV;
    /**
     * 包名
     */
    protected String name;
    /**
     * update回调使用
     */
    protected String fromVersion;
    /**
     * 目标版本号
     */
    protected String version;
    protected boolean wifi;
    protected int priority;
    /**
     * 校验码
     */
    protected String md5;
    protected long queueTime;

    protected int type;

    protected long startDownloadTime;

    public PackageDownloadListener(String masterV, String name, String fromVersion,
                                   String version, boolean wifi, int priority, String md5, int type) {
        this.masterV = masterV;
        this.name = name;
        this.fromVersion = fromVersion;
        this.version = version;
        this.wifi = wifi;
        this.priority = priority;
        this.md5 = md5;
        this.type = type;
        this.queueTime = System.currentTimeMillis();

    }

    @Override
    public String getUrl() {
        // For prefix P, name app and version 2 the result is P/app/2/app.zip; a null prefix is
        // formatted as the text null.
        String url = FCache.getGlobalConfigManager().getCommonConfig().packageZipPrefix;
        return String.format("%s/%s/%s/%s.zip", url, name, version, name);
    }

    @Override
    public boolean isWifi() {
        return wifi;
    }

    @Override
    public int getPriority() {
        return priority + 100;
    }


    @Override
    public void onDownloadProgress(int i) {
        // Only the first progress event records the time; if no progress event arrives, it stays 0
        // in the success report.
        if (startDownloadTime == 0) {
            startDownloadTime = System.currentTimeMillis();
        }
    }

    /**
     * 被lazy listener强复写了
     * -> unzipPackage
     * -> monitor
     * -> callback
     *
     * @param url
     * @param path
     */
    @Override
    public void onDownloadFinish(String url, String path) {
        FLog.d("package_download", "%s onSuccess: %s, %s", Thread.currentThread().getName(), url, path);
        // 下载完成后需要进行md5校验
        String fileMD5 = FileUtil.getFileMD5(path);
        // TextUtils.equals is null-safe, so a null expected md5 matches only a null computed
        // value.
        if (TextUtils.equals(md5, fileMD5)) {
            boolean success = unzipPackage(path);
            // When unzip fails, unzipPackage has already reported to the monitor; no callback data
            // is added on that path.
            if (success) {
                MonitorUtil.trackAppUpdateSuccess(masterV, name, fromVersion, version, startDownloadTime, queueTime);
                addCallbackData(fromVersion, true, "");
            }
        } else {
            FLog.e("onDownloadFinish", "download md5不一致：%s, 预期：%s, 实际：%s", url, md5, fileMD5);
            // A mismatched file is deleted and reported with code "3" to both the monitor and the
            // callback.
            FileUtil.delete(path);
            MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "3");
            addCallbackData(fromVersion, false, "3");
        }

    }

    /**
     * 解压包
     * 非线程安全
     *
     * @param path
     */
    protected boolean unzipPackage(String path) {
        // PACKAGE_APP goes under apps; any other type value, including FILE_CACHE, goes under
        // fcaches.
        String p = type == PackagesConfig.PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File tmpDir = new File(FCacheUtil.getFCacheRootPath(), String.format("%s/%s/tmp", p, name));
        // Clearing tmp first keeps files left by an earlier unzip out of this one.
        FileUtil.delete(tmpDir);
        FileUtil.mkdirs(tmpDir.getAbsolutePath());
        FLog.d("unzip", "src: %s, dst: %s", path, tmpDir.getAbsolutePath());
        boolean result = ZipUtils.unzip(path, tmpDir.getAbsolutePath());
        if (result) {
            File dirDst = new File(FCacheUtil.getFCacheRootPath(), String.format("%s/%s/%s", p, name, version));
            if (!dirDst.exists()) {
                dirDst.mkdirs();
            }
            // 移动到dirDst
            FLog.d("move", "src: %s, dst: %s", tmpDir.getAbsolutePath(), dirDst.getAbsolutePath());
            boolean moveResult = tmpDir.renameTo(dirDst);
            // On a failed move, the tmp directory and the zip stay in place and the failure is
            // reported as "move".
            if (!moveResult) {
                FLog.e("unzipPackage", "move error：src=%s, dest=%s", tmpDir.getAbsolutePath(), dirDst.getAbsolutePath());
                MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "move");
                return false;
            }
            // 清除zip
            FileUtil.delete(path);
            FLog.i("unzipPackage", "unzip success：%s", dirDst.toString());
        } else {
            FLog.e("unzipPackage", "unzip error：" + path);
            MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "unzip");
            // 清除tmpDir和zip
            FileUtil.delete(tmpDir);
            FileUtil.delete(path);
        }
        return result;
    }

    /**
     * 给回调提供数据
     *
     * @param fromVersion
     * @param success
     */
    protected void addCallbackData(String fromVersion, boolean success, String code) {
        // The callback is looked up on every call; when none is set, the result reaches only the
        // monitor.
        FullTaskUpdateCallback c = MonitorUtil.getFullTaskUpdateCallback();
        if (c != null) {
            c.onDownload(name, fromVersion, success, code);
        }
    }

    @Override
    public void onDownloadError(String url, int code, String msg) {
        // -16: download was stopped
        if (code == -16) {
            FLog.d("stopDownload", url);
            return;
        }
        // Other codes go to the monitor as a decimal string; no callback data is added for errors.
        MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, String.valueOf(code));
    }
}
