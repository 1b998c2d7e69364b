/*
 * Fetches native libraries and data files on demand through one shared instance, loading them once
 * present. Each request is first validated, and a bad one reports REMOTE_OBJECT_INVALID or
 * NAME_NOT_FOUND to the listener. A local check then either marks the object downloaded and, with
 * autoload, loads it at once, or hands it to the pluggable downloader, which falls back to
 * DefaultDownloader. Named requests and preDownload read the entries registered through addPreSo
 * and addPreFile in RemoteObjectConfig. init must supply a context before library directories or
 * the file cache path are needed, and file contents are read on the executor.
 */
package com.zenvelix.android.so.fremoter;

import android.content.Context;
import android.text.TextUtils;

import com.zenvelix.android.so.fremoter.downloader.IDownloader;
import com.zenvelix.android.so.fremoter.downloader.defaultDownload.DefaultDownloader;
import com.zenvelix.android.so.fremoter.listener.IRemoterListener;
import mivevan.android.executor.GlobalExecutorService;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class FRemoter {

    /**
     * Set through setDownloader; while it is null, getDownloader falls back to defaultDownloader.
     */
    private IDownloader downloader;
    private Context context;
    /**
     * Computed lazily by getFileCachePath and kept once non-empty.
     */
    private String fileCachePath;
    private DefaultDownloader defaultDownloader = new DefaultDownloader();
    /**
     * 自定义线程池，若不提供则使用全局线程池.
     */
    public Executor executor;
    /**
     * Flipped to false by the first preDownload call, so later calls return at once.
     */
    private final AtomicBoolean canRunPreDownload = new AtomicBoolean(true);

    private FRemoter() {
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Runs on the custom executor when one is set, else on the global pool; loadFile uses it for
     * reading file contents.
     */
    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            GlobalExecutorService.getInstance().execute(runnable);
        }
    }


    public void preDownload() {
        // getAndSet makes the check and the flip one atomic step, so only one caller runs the
        // loops even when several threads call at once.
        if (!canRunPreDownload.getAndSet(false)) {
            return;
        }
        for (Map.Entry<String, SoObject> entry : RemoteObjectConfig.SoConfigs().entrySet()) {
            // Each library keeps its own configured autoload flag, and with a null listener,
            // failures are not reported.
            this.downloadSo(entry.getValue(), null);
        }
        for (Map.Entry<String, RemoteObject> entry : RemoteObjectConfig.FileConfigs().entrySet()) {
            RemoteObject remoteObject = entry.getValue();
            // Files started from here never autoload; the configured entry itself is downloaded.
            remoteObject.listener = null;
            remoteObject.autoload = false;
            this.downloadFile(remoteObject, null);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getFileCachePath() {
        // Builds <filesDir>/RemoterCache/Files and caches its absolute path. Without a context and
        // no cached value, it returns the unset field, which is null at first. If creating the
        // directory throws, the error is only printed and the path is still cached.
        if (TextUtils.isEmpty(fileCachePath) && context != null) {
            File file = new File(context.getFilesDir(), "RemoterCache");
            File filesPath = new File(file, "Files");
            try {
                FRemoterUtils.cnsureDirectory(filesPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileCachePath = filesPath.getAbsolutePath();
        }
        return fileCachePath;
    }

    public File getSoLibsDir() {
        // Picks libs64 when FRemoterUtils.isART64 reports a 64-bit runtime, else libs32; both come
        // from Context.getDir, so init must have been called.
        return FRemoterUtils.isART64(getContext()) ? this.getContext().getDir("libs64", Context.MODE_PRIVATE) : this.getContext().getDir("libs32", Context.MODE_PRIVATE);
    }

    private static final class _Holder {
        private static final FRemoter _instance = new FRemoter();
    }

    public static final FRemoter getInstance() {
        return _Holder._instance;
    }

    public void setDownloader(IDownloader downloader) {
        this.downloader = downloader;
    }

    public void downloadSo(SoObject so, IRemoterListener listener) {
        this.downloadSo(so, so.autoload, listener);
    }

    public void downloadSo(String name, IRemoterListener listener) {
        if (TextUtils.isEmpty(name)) {
            if (listener != null) {
                Log.e("FRemoter-onFailed[errorCode:" + ErrorCode.NAME_NOT_FOUND + "]", "name 为 null");
                listener.onFailed(ErrorCode.NAME_NOT_FOUND, "name 为 null");
            }
            return;
        }
        // Config keys carry the lib prefix, so a bare name is normalised: for example, "foo"
        // becomes "libfoo", while a name already starting with lib is left as is.
        if (!name.startsWith("lib")) {
            name = "lib" + name;
        }
        SoObject so = RemoteObjectConfig.SoConfigs().get(name);
        if (so != null) {
            // Lookups by name always autoload, unlike downloadSo(SoObject, listener), which keeps
            // the object's own flag.
            this.downloadSo(so, true, listener);
        } else {
            if (listener != null) {
                Log.e("FRemoter-onFailed[errorCode:" + ErrorCode.NAME_NOT_FOUND + "]", "name 没有匹配的配置");
                listener.onFailed(ErrorCode.NAME_NOT_FOUND, "name 没有匹配的配置");
            }
        }
    }

    /**
     * 判断一个预配置的对象是否已处理完成，只能判断通过 addPreSo() 和 addPreFile() 预配置的内容.
     */
    public boolean advanceObjectDone(String objectName) {
        RemoteObject object = RemoteObjectConfig.SoConfigs().get(objectName);
        if (object == null) {
            object = RemoteObjectConfig.FileConfigs().get(objectName);
        }
        // Done means a status value of at least 2; names found in neither config map report false.
        return object != null && object.status.get() >= 2;
    }

    public void downloadSo(SoObject so, boolean autoload, IRemoterListener listener) {
        if (so == null || TextUtils.isEmpty(so.name) || so.so == null || so.so.isEmpty()) {
            if (listener != null) {
                Log.e("FRemoter-onFailed[errorCode:" + ErrorCode.REMOTE_OBJECT_INVALID + "]", "SoObject 缺少必要参数或参数错误.");
                listener.onFailed(ErrorCode.REMOTE_OBJECT_INVALID, "SoObject 缺少必要参数或参数错误.");
            }
            return;
        }
        // These fields are written onto the config object passed in, so a later request for the
        // same library replaces the earlier listener and autoload setting.
        so.group = RemoteGroup.So;
        so.listener = listener;
        so.autoload = autoload;
        boolean needDownloadSo = this.checkNeedDownloadSo(so);
        if (needDownloadSo) {
            getDownloader().downloadSo(so);
        }
    }

    /**
     * 是否要下载so.
     */
    private boolean checkNeedDownloadSo(SoObject so) {
        boolean needDownload = true;
        // There are three cases: a library already in the app's native library path, one already
        // in getSoLibsDir, or neither. The first two mark it downloaded, fire onDownloadDone and
        // load it when autoload is set; only the second sets filePath, and only the last returns
        // true.
        if (FRemoterUtils.soPathAlreadyInApp(so.name)) {
            needDownload = false;
            so.status.set(RemoteObject.STATUS_DOWNLOADED);
            so.onDownloadDone();
            if (so.autoload){
                Log.d("FRemoter-autoload","name-"+so.name+"; filePath-在 NativeLibraryPath 中");
                so.load();
            }
        } else if (FRemoterUtils.soAlreadyDownload(so)) {
            needDownload = false;
            so.filePath = new File(getSoLibsDir(), so.name).getAbsolutePath();
            so.status.set(RemoteObject.STATUS_DOWNLOADED);
            so.onDownloadDone();
            if (so.autoload) {
                so.load();
            }
        } else {
            needDownload = true;
        }
        return needDownload;
    }

    // 文件

    public void downloadFile(String name, String url, String md5, IRemoterListener listener) {
        // Ad hoc file downloads default to no autoload.
        this.downloadFile(name, url, md5, false, listener);
    }

    public void downloadFile(String name, IRemoterListener listener) {
        if (TextUtils.isEmpty(name)) {
            if (listener != null) {
                Log.e("FRemoter-onFailed[errorCode:" + ErrorCode.NAME_NOT_FOUND + "]", "name 为 null");
                listener.onFailed(ErrorCode.NAME_NOT_FOUND, "name 为 null");
            }
            return;
        }
        RemoteObject object = RemoteObjectConfig.FileConfigs().get(name);
        if (object != null) {
            // Builds a fresh RemoteObject from the config entry's name, url and md5 with autoload
            // on, so status changes land on the new object, not on the config entry that
            // advanceObjectDone reads.
            this.downloadFile(object.name, object.url, object.md5, true, listener);
        } else {
            if (listener != null) {
                Log.e("FRemoter-onFailed[errorCode:" + ErrorCode.NAME_NOT_FOUND + "]", "name 没有匹配的配置");
                listener.onFailed(ErrorCode.NAME_NOT_FOUND, "name 没有匹配的配置");
            }
        }
    }

    public void downloadFile(String name, String url, String md5, boolean autoload, IRemoterListener listener) {
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(md5)) {
            if (listener != null) {
                Log.e("FRemoter-onFailed[errorCode:" + ErrorCode.REMOTE_OBJECT_INVALID + "]", "缺少必要参数或参数错误.");
                listener.onFailed(ErrorCode.REMOTE_OBJECT_INVALID, "缺少必要参数或参数错误.");
            }
            return;
        }
        RemoteObject object = new RemoteObject();
        object.group = RemoteGroup.File;
        object.name = name;
        object.url = url;
        object.md5 = md5;
        object.listener = listener;
        object.autoload = autoload;
        this.downloadFile(object, listener);
    }

    public void downloadFile(RemoteObject object, IRemoterListener listener) {
        if (object == null
                || TextUtils.isEmpty(object.name)
                || TextUtils.isEmpty(object.url)
                || TextUtils.isEmpty(object.md5)) {
            if (listener != null) {
                Log.e("FRemoter-onFailed[errorCode:" + ErrorCode.REMOTE_OBJECT_INVALID + "]", "缺少必要参数或参数错误.");
                listener.onFailed(ErrorCode.REMOTE_OBJECT_INVALID, "缺少必要参数或参数错误.");
            }
            return;
        }
        // Overwrites any group the caller set, as downloadSo does with So.
        object.group = RemoteGroup.File;
        boolean downloadRequest = this.checkNeedDownloadFile(object);
        if (downloadRequest) {
            getDownloader().downloadFile(object);
        }
    }

    /**
     * 是否要下载file.
     */
    private boolean checkNeedDownloadFile(RemoteObject object) {
        boolean needDownload = true;
        // A file that is already cached is not downloaded again. filePath, onDownloadDone and
        // autoload loading happen only when hasListener is true; otherwise the object is just
        // marked downloaded.
        if (FRemoterUtils.fileAlreadyDownload(object)) {
            needDownload = false;
            object.status.set(RemoteObject.STATUS_DOWNLOADED);
            if (object != null && object.hasListener()) {
                object.filePath = new File(FRemoter.getInstance().getFileCachePath(), object.name).getAbsolutePath();
                object.onDownloadDone();
                if (object.autoload) {
                    FRemoter.getInstance().loadFile(object.filePath, object);
                }
            }
        } else {
            needDownload = true;
        }
        return needDownload;
    }

    public boolean loadSo(String filePath) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            // An empty or null path returns false without attempting a load.
            result = FRemoterUtils.loadSoByAbsPath(new File(filePath));
        }
        return result;
    }

    public void loadFile(String filePath, RemoteObject remoteObject) {
        if (!TextUtils.isEmpty(filePath)) {
            final File file = new File(filePath);
            // File reads run off the calling thread, and onLoadDone or onFailed is then called
            // from the executor thread.
            this.execute(new Runnable() {
                public void run() {
                    if (file.exists()) {
                        byte[] bytes = null;
                        if (FRemoterUtils.isArchiveFile(file)) {
                            // An archive is read for the entry named after the file minus .zip:
                            // for example, data.zip reads entry data. replace removes every
                            // occurrence of .zip in the name.
                            bytes = FRemoterUtils.zipFile2Byte(file, file.getName().replace(".zip", ""));
                        } else {
                            bytes = FRemoterUtils.fileToByte(file);
                        }
                        remoteObject.onLoadDone(bytes);
                    } else {
                        Log.e("FRemoter-onFailed[errorCode:" + ErrorCode.LOAD_ERROR + "]", "文件加载错误.");
                        remoteObject.onFailed(ErrorCode.LOAD_ERROR, "文件加载错误.");
                    }
                }
            });
        } else {
            // An empty path fails at once on the calling thread, unlike a missing file, which
            // fails on the executor.
            Log.e("FRemoter-onFailed[errorCode:" + ErrorCode.LOAD_ERROR + "]", "文件加载错误.");
            remoteObject.onFailed(ErrorCode.LOAD_ERROR, "文件加载错误.");
        }
    }

    /**
     * Registers a library for preDownload, downloadSo(name) and advanceObjectDone, and returns
     * this for chaining.
     */
    public FRemoter addPreSo(SoObject preSo) {
        RemoteObjectConfig.addSo(preSo);
        return this;
    }

    public FRemoter addPreFile(RemoteObject remoteObject) {
        RemoteObjectConfig.addFile(remoteObject);
        return this;
    }

    public void downloadImage(String url, IRemoterListener remoterListener) {

    }

    public void loadImage() {

    }

    private final IDownloader getDownloader() {
        return this.downloader == null ? this.defaultDownloader : this.downloader;
    }

    /**
     * Pause and resume calls go to whichever downloader getDownloader returns at call time, so
     * swapping the downloader mid-download sends them elsewhere.
     */
    public void pause(RemoteObject object) {
        this.getDownloader().pause(object);
    }

    public void resume(RemoteObject object) {
        this.getDownloader().resume(object);
    }

    public void pauseAll() {
        this.getDownloader().pauseAll();
    }

    public void resumeAll() {
        this.getDownloader().resumeAll();
    }
}
