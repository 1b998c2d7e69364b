// Stand-in for the TB downloader's start: checks that the app context was set first.
package com.taobao.downloader;

public class TbDownloader {

    public static void init() {
        if (Configuration.sContext == null) {
            throw new IllegalStateException("Configuration.sContext must be set before TbDownloader.init()");
        }
    }
}
