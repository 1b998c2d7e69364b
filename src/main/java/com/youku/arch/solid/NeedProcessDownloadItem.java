/*
 * Declares what a downloadable item supplies for an optional post-download processing step: the
 * MD5 to check, the target path, the URL, whether processing is needed, a Wi-Fi-dependent
 * priority, and a failure callback.
 */
package com.youku.arch.solid;

import com.youku.arch.solid.download.DownloadTask;

public interface NeedProcessDownloadItem {
    /**
     * 下载完成后处理的md5
     */
    String getProcessMd5();

    /**
     * 下载完成后处理要存放的路径及文件名
     */
    String getProcessName();

    /**
     * 下载完成后处理的url
     */
    String getProcessUrl();

    /**
     * 是否需要执行下载完成后的处理，下载完成后会执行处理
     *
     * @return true表示需要下载后处理，false不需要
     */
    boolean needDownloadProcessFile();

    /**
     * 获取后处理的优先级
     */
    DownloadTask.Priority getProcessPriority(boolean wifi);

    /**
     * 下载失败回调
     */
    void downloadFail();
}
