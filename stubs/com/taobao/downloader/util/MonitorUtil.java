// Stand-in for the Taobao downloader SDK (com.taobao.downloader): download statistics.
package com.taobao.downloader.util;

public class MonitorUtil {

    public static class DownloadStat {
        public long connectTime;
        public long downloadTime;
        public long traffic;
        public boolean range;
    }
}
