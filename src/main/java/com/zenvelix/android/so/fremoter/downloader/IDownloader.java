package com.zenvelix.android.so.fremoter.downloader;

import com.zenvelix.android.so.fremoter.RemoteObject;
import com.zenvelix.android.so.fremoter.SoObject;

/**
 * 不同组使用不同的下载器
 */
public interface IDownloader {
    /**
     * 开始下载 so 文件
     */
    void downloadSo(SoObject soObject);

    /**
     * 开始下载图片
     */
    void downloadImage(RemoteObject file);

    /**
     * 开始下载文件
     */
    void downloadFile(RemoteObject file);

    /**
     * 暂停
     */
    void pause(RemoteObject remoteObject);

    /**
     * 恢复
     */
    void resume(RemoteObject remoteObject);

    /**
     * 暂停所有下载任务
     */
    void pauseAll();

    /**
     * 恢复所有下载任务
     */
    void resumeAll();
}
