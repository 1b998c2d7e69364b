// Stand-in for the TB downloader's global settings: the app context and the app's priority and
// thread hooks.
package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.adpater.BizPriManager;
import com.taobao.downloader.adpater.ThreadExecutor;

public class Configuration {
    public static Context sContext;
    public static BizPriManager bizPriManager;
    public static ThreadExecutor threadExecutor;
}
