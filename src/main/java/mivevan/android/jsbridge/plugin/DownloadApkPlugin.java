/*
 * Downloads an APK from a URL passed in from JavaScript using the system DownloadManager and
 * reports the outcome through the JS callback, optionally launching the package installer
 * afterwards. execute names the file after the URL's MD5 and hands it to downloadAPK, which either
 * reuses an existing file or enqueues a download into a tmp_ file and registers a completion
 * receiver. The receiver calls checkStatus, which looks the download up by the stored id, renames
 * the finished file and then calls back, installs and unregisters. The fields carry state between
 * these steps, so execute must run before the receiver can fire.
 */
package mivevan.android.jsbridge.plugin;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;

@JsApiMetaData(method = "download_apk", securityLevel = 1)
public class DownloadApkPlugin extends JsApiPlugin {
    /**
     * Shared by execute, downloadAPK, checkStatus and installAPK; a second execute call overwrites
     * them, so from then on the receiver and installer act only on the newest request.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    private JsCallBackContext callback;
    private boolean isAutoInstall;
    private String name;
    private String filePath;

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        String url = params.getString("url");
        if(TextUtils.isEmpty(url)){
            callbackContext.error("-1","url is empty",true);
            return true;
        }
        // getBooleanValue yields false when the key is absent, so auto-install is opt-in.
        isAutoInstall = params.getBooleanValue("is_auto_install");
        callback = callbackContext;
        // 根据URL创建之MD5值作为文件名
        name = SignWorker.md5Signature(url).toLowerCase() + ".apk";
        // Because the name depends only on the URL, repeating a request for the same URL finds the
        // earlier finished file and skips the download.
        downloadAPK(url, name);
        return true;
    }

    /**
     * 使用系统下载器下载APK
     */
    private void downloadAPK(String url, String name) {
        // The absolute path is kept in filePath because checkStatus renames into it and installAPK
        // installs from it.
        File apkFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),name);
        filePath = apkFile.getAbsolutePath();
            // 文件保存路径
        if (apkFile.exists()) {
            //文件存在，直接调用相应的打开方式
            if(callback != null){
                callback.success();
            }
            if(isAutoInstall){
                installAPK();
            }
        } else {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setAllowedOverRoaming(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("下载中...");
            request.setVisibleInDownloadsUi(true);
            // 设置下载的路径
            // A temporary file, renamed to apkFile only once the download is complete.
            request.setDestinationUri(Uri.fromFile(new File(apkFile.getParentFile(), "tmp_" + name)));
            //  向下载队列中添加请求
            if (downloadManager == null) {
                // Fetched lazily and kept in the field, since checkStatus queries the same manager
                // later.
                downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            if (downloadManager != null) {
                downloadId = downloadManager.enqueue(request);//启动下载，返回下载的ID
            }
            // 注册广播接收器
            mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * 监听下载状态的接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The completion broadcast is not filtered by id here; checkStatus queries by the
            // stored downloadId, so any finished download triggers a re-check of this one.
            checkStatus();
        }
    };

    /**
     * 检查下载状态
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Non-final states do nothing and leave the receiver registered, waiting for a
                // later broadcast.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (localUri != null) {
                        // Moves the tmp_ file to filePath, so later requests for the same URL take
                        // the exists branch in downloadAPK.
                        new File(Uri.parse(localUri).getPath()).renameTo(new File(filePath));
                    }
                    if(callback != null){
                        callback.success();
                    }
                    if(isAutoInstall){
                        installAPK();
                    }
                    cursor.close();
                    mContext.unregisterReceiver(receiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    if(callback != null){
                        callback.error("-1","download failed");
                    }
                    cursor.close();
                    mContext.unregisterReceiver(receiver);
                    break;
            }
        }
    }

    /**
     * 安装应用的意图
     */
    private void installAPK() {
        JsBridgeLogger.d("installAPK", filePath);
        // The chmod runs before the installer intent is built.
        setPermission(filePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity launch the installer from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.taobao.trip.fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else{
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**设置apk文件的权限
     */
    private void setPermission(String absolutePath) {
        // Runs chmod through Runtime.exec without waiting for the process; any exception is only
        // printed, and installation proceeds anyway.
        String command = "chmod 777 " + absolutePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
