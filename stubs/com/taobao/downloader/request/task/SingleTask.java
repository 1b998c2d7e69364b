// Stand-in for the Taobao downloader SDK (com.taobao.downloader): one file to download with its
// request settings.
package com.taobao.downloader.request.task;

import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

public class SingleTask {
    public Item item;
    public Param param;
}
