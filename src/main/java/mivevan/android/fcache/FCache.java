/*
 * Abstract entry point for loading cached resources, with state shared by all instances. It holds
 * the global ConfigManager, resolved through GetIt when the class loads, and the flags that mark
 * initialization and master-config loading. newInstance asks GetIt for a Builder and builds a new
 * instance on each call. Subclasses do the actual loading and package lookups.
 */
package mivevan.android.fcache;

import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FCache {

    /**
     * FCacheImpl sets this once the local config loads, and checks it before serving any load.
     */
    protected static AtomicBoolean initFlag = new AtomicBoolean(false);
    protected static AtomicBoolean isLoadMasterConfig = new AtomicBoolean(false);

    protected static ConfigManager globalConfigManager;

    static {
        // Resolved once when the class loads. getGlobalConfigManager returns this same object
        // unless a subclass reassigns the field.
        globalConfigManager = GetIt.get(ConfigManager.class);
    }

    public static boolean isInitialized() {
        return initFlag.get();
    }

    public static boolean isLoadMasterConfig() {
        return isLoadMasterConfig.get();
    }

    public static FCache newInstance() {
        Builder builder = GetIt.get(Builder.class);
        return builder.build();
    }

    public static FCache newInstance(DebugHelper debugHelper) {
        Builder builder = GetIt.get(Builder.class);
        return builder.build(debugHelper);
    }


    public static ConfigManager getGlobalConfigManager() {
        return globalConfigManager;
    }



    public interface Builder {
        FCache build();

        FCache build(DebugHelper debugHelper);
    }

    public abstract FCacheResourceResponse load(String url) throws LazyDownloadException;

    public abstract FCacheResourceResponse load(FCacheRequest request) throws LazyDownloadException;

    public abstract void load(FCacheRequest request, OnLoadListener onLoadListener);

    public abstract PackageManager getPackageManager();

    public abstract File getFileCachePath(String url);

    public abstract FCachePackageInfo getCachePackageInfo(String url);

    public abstract FCachePackageInfo getCachePackageInfo(String url, boolean useSuffix);
}
