/*
 * Startup task that hands the application context to the downloader library and initialises it. It
 * then installs this package's priority manager and thread pool as the library's adapters.
 */
package mivevan.android.downloader;

import android.content.Context;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.TbDownloader;

import mivevan.android.launchman.inittask.InitTask;

public class InitDownloaderTask implements InitTask {
    @Override
    public void execute(Context app) {
        Configuration.sContext = app;
        TbDownloader.init();
        Configuration.bizPriManager = new ZenvelixPriorityMananger();
        Configuration.threadExecutor = new DownloadExecutor();
    }
}
