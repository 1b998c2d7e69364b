// Stand-in for the Taobao downloader SDK (com.taobao.downloader): where and how a request downloads.
package com.taobao.downloader.request;

public class Param {
    public String bizId;
    /** The folder the files are written to. */
    public String fileStorePath;
    /** Allowed networks as bit flags; this downloader uses whatever network there is. */
    public int network = 7;
    public int priority;
    /** Whether a file's size and MD5 are checked against its item. */
    public boolean fileValidityCheck = true;
    public boolean foreground;
    /** How many times a failed download is tried again. */
    public int retryTimes;
    public int downloadStrategy;
}
