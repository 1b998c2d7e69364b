// Stand-in for the Taobao downloader SDK (com.taobao.downloader): the settings of one download
// connection, taken from its task.
package com.taobao.downloader.download.protocol;

import com.taobao.downloader.request.task.SingleTask;

public class DLConfig {
    public final SingleTask task;
    public int connectTimeout = 15000;
    public int readTimeout = 15000;

    public DLConfig(SingleTask task) {
        this.task = task;
    }
}
