/*
 * Plain holder for one load: URL, cache policy, tag and whether to play once loaded.
 */
package com.zenvelix.commonui.widget.fliggylottie;

import com.taobao.downloader.request.DownloadRequest;

public class ZenvelixLottieRequest {
    /**
     * Stays 0 until needCache sets CACHE_OK or NO_CACHE.
     */
    public int memoryPolicy;
    public String url;
    public Object tag;
    public boolean needPlay = true; //lottie加载完成是否自动播放

    public static final int CACHE_OK = 1;
    public static final int NO_CACHE = 2;

    DownloadRequest downloadRequest = new DownloadRequest();
}
