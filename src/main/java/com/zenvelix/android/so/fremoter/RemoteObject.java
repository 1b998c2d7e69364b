/*
 * Describes one remote resource to download and load, and reports each stage of that work to an
 * optional IRemoterListener and to a tracking event. Downloaders call the on* methods as stages
 * happen; each calls the listener inside its own try/catch, so a throwing listener is only logged,
 * then commits a "FRemoter" event tagged with the stage name. The atomic status moves through the
 * STATUS_* values as stages report in, and load() answers with one of the LOAD_RESULT_* codes.
 * SoObject builds on this for native libraries.
 */
package com.zenvelix.android.so.fremoter;

import android.text.TextUtils;

import com.zenvelix.android.so.fremoter.listener.IRemoterListener;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.TLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 表示该对象需要加载远程文件
 */
public class RemoteObject implements Serializable {

    /**
     * 加载失败
     */
    public static final int LOAD_RESULT_FAIL = 0;

    /**
     * 已经加入队列，等待加载或已经在加载中
     */
    public static final int LOAD_RESULT_WAIT = 1;
    /**
     * 加载成功
     */
    public static final int LOAD_RESULT_SUCCESS = 2;

    /**
     * Every object starts here, as status is initialised with this value.
     */
    public static final int STATUS_IDLE = 0;

    /**
     * Set by onStartDownload when a listener is present, and by DefaultDownloader when a request
     * joins a download already running for the same name.
     */
    public static final int STATUS_DOWNLOADING = 1;

    /**
     * 下载完成
     */
    public static final int STATUS_DOWNLOADED = 2;

    /**
     * Reached only by SoObject instances, through onLoadDone and SoObject.load after a successful
     * load.
     */
    public static final int STATUS_SO_LOADED = 3;

    /**
     * 组
     */
    public RemoteGroup group;
    /**
     * 远程文件url为空时无法下载
     */
    public String url;
    /**
     * 文件名
     */
    public String name;
    /**
     * 文件大小(字节)
     */
    public int size;
    /**
     * MD5
     */
    public String md5;
    /**
     * 文件保存路径
     */
    public String filePath;
    /**
     * 下载完成后是否自动加载文件
     */
    public boolean autoload = false;

    /**
     * 状态
     */
    public final AtomicInteger status = new AtomicInteger(STATUS_IDLE);

    /**
     * 下载及加载过程的回调监听
     */
    protected IRemoterListener listener;

    public RemoteObject() {
    }

    public RemoteObject(String name, String url, String md5) {
        this.url = url;
        this.name = name;
        this.md5 = md5;
    }

    public boolean hasListener() {
        return listener != null;
    }

    /**
     * Status becomes STATUS_DOWNLOADING here only when a listener is set; the tracking event is
     * committed either way.
     */
    public void onStartDownload() {
        if (hasListener()) {
            status.set(STATUS_DOWNLOADING);
            // A listener exception is caught and logged, so tracking and the caller's download
            // flow still go on.
            try {
                listener.onStartDownload(this);
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }

        Map<String, String> properties = new HashMap<>();
        putTrackBaseInfo(properties);
        properties.put("invoke", "onStartDownload");
        TripUserTrack.getInstance().trackCommitEvent("FRemoter", properties);
    }

    /**
     * Only forwarded to the listener; progress is neither stored in the object nor tracked.
     */
    public void onProgress(int bytesWritten, int totalSize) {
        if (hasListener()) {
            try {
                listener.onProgress(bytesWritten, totalSize);
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
    }

    public void onDownloadDone() {
        // Status is set before the listener runs and whether or not a listener exists, unlike
        // onStartDownload.
        status.set(STATUS_DOWNLOADED);
        if (hasListener()) {
            try {
                listener.onDownloadDone(this);
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> properties = new HashMap<>();
        putTrackBaseInfo(properties);
        properties.put("invoke", "onDownloadDone");
        TripUserTrack.getInstance().trackCommitEvent("FRemoter", properties);
    }

    public void onFailed(int errorCode, String msg) {
        if (hasListener()) {
            try {
                // The listener sees the name in brackets before the message, e.g. name "libfoo.so"
                // and msg "timeout" give "[libfoo.so]timeout"; the tracked msg stays without the
                // prefix.
                listener.onFailed(errorCode, String.format("[%s]", name) + msg);
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> properties = new HashMap<>();
        putTrackBaseInfo(properties);
        properties.put("invoke", "onFailed");
        // Concatenating with "" stores a null msg as the text "null" rather than a null value.
        properties.put("errorCode", "" + errorCode);
        properties.put("msg", "" + msg);
        TripUserTrack.getInstance().trackCommitEvent("FRemoter", properties);
    }

    public void onUnzipDone() {
        if (hasListener()) {
            try {
                listener.onUnzipDone();
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> properties = new HashMap<>();
        putTrackBaseInfo(properties);
        properties.put("invoke", "onUnzipDone");
        TripUserTrack.getInstance().trackCommitEvent("FRemoter", properties);
    }

    public void onSaveDone() {
        if (hasListener()) {
            try {
                listener.onSaveDone();
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> properties = new HashMap<>();
        putTrackBaseInfo(properties);
        properties.put("invoke", "onSaveDone");
        TripUserTrack.getInstance().trackCommitEvent("FRemoter", properties);
    }

    /**
     * 加载完成回调
     */
    public void onLoadDone(byte[] file) {
        // Plain file objects never reach STATUS_SO_LOADED; they keep STATUS_DOWNLOADED after
        // loading.
        if (this instanceof SoObject) {
            status.set(STATUS_SO_LOADED);
        }
        if (hasListener()) {
            try {
                listener.onLoadDone(file);
            } catch (Exception e) {
                Log.e("FRemoter", e.getMessage());
            }
        }
        Map<String, String> properties = new HashMap<>();
        putTrackBaseInfo(properties);
        properties.put("invoke", "onLoadDone");
        TripUserTrack.getInstance().trackCommitEvent("FRemoter", properties);
    }

    /**
     * 判断是否已存在，如果文件已经存在，则加载
     *
     * @return 返回加载结果
     */
    public int load() {
        // Only File-group objects with a saved path are loaded here; any other group, or an empty
        // filePath, returns LOAD_RESULT_FAIL without calling onFailed. SUCCESS only means
        // FRemoter.loadFile returned without throwing.
        if (group == RemoteGroup.File && !TextUtils.isEmpty(filePath)) {
            try {
                FRemoter.getInstance().loadFile(filePath, this);
                return LOAD_RESULT_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return LOAD_RESULT_FAIL;
    }

    private void putTrackBaseInfo(Map<String, String> properties) {
        try {
            // hashCode ties together the events of one object; empty optional fields are left out,
            // while autoload is always recorded as "true" or "false".
            properties.put("id", hashCode() + "");
            if (!TextUtils.isEmpty(name))
                properties.put("name", name);
            if (!TextUtils.isEmpty(url))
                properties.put("url", url);
            if (!TextUtils.isEmpty(filePath))
                properties.put("filePath", filePath);
            if (!TextUtils.isEmpty(md5))
                properties.put("md5", md5);
            properties.put("autoload", autoload + "");
        } catch (Exception e) {
            TLog.e("RemoteObject", e);
        }
    }
}
