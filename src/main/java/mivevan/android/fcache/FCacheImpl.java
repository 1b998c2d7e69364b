/*
 * Serves cached resources for one caller after a one-time, process-wide setup. The first
 * constructor call checks for an environment change, loads the local config, prunes invalid
 * packages, merges the gray config and sets initFlag. Every instance built after a successful
 * setup takes its own copy of the global config manager. Loads go through a new PackageManagerImpl
 * over that copy and, when a DebugHelper is given, report start and finish to it. Without a
 * successful setup the copy stays null, and loads return null or report "no_initialize".
 */
package mivevan.android.fcache;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.h5inspector.DebugHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FCacheImpl extends FCache {

    private ConfigManager configManager;
    private DebugHelper debugHelper;

    private FCacheImpl(DebugHelper debugHelper) {
        try {
            if (!initFlag.get()) {
                int env = FCacheUtil.getEnv();
                SharedPreferences sharedPreferences = FSharedPreferences.getDefaultSharedPreferences();
                // -1 means no env has been recorded yet, and that is not treated as a change.
                final int lastEnv = sharedPreferences.getInt("fcache_last_env", -1);
                if (lastEnv != env && lastEnv != -1) {
                    // A recorded env that differs from the current one wipes the app's private
                    // "fcache" directory before any config is loaded.
                    FileUtil.delete(StaticContext.application().getDir("fcache", Context.MODE_PRIVATE));
                    FLog.d("init", "环境变更，清空所有配置");
                }
                // Written with commit, so the next process start compares against this env even if
                // the setup below fails.
                sharedPreferences.edit().putInt("fcache_last_env", env).commit();

                //加载本地配置
                if (globalConfigManager.loadAndCheckConfig(null)) {
                    //检测并清理无效包
                    new PackageManagerImpl(globalConfigManager).removeInvalidPackages();
                    ((ConfigManagerImpl) globalConfigManager).mergeGrayConfigToGlobalConfig();
                    // Set last, so loads are refused until pruning and merging are done. The cast
                    // above needs the GetIt-provided manager to be a ConfigManagerImpl; any other
                    // type throws and leaves the flag false.
                    initFlag.set(true);
                    FLog.d("initFCache", "init success");
                }
            }
            if (initFlag.get()) {
                // An instance built while setup has not succeeded keeps configManager null, even
                // if a later instance finishes the setup.
                this.configManager = globalConfigManager.copy();
            }
            this.debugHelper = debugHelper;
        } catch (Throwable e) {
            // Failures are only logged and the instance is still returned, with configManager, and
            // possibly debugHelper, left null.
            FLog.e("initFCache", e.getMessage(), e, new Object[0]);
        }
    }

    @Override
    public FCacheResourceResponse load(String url) throws LazyDownloadException {
        FCacheRequest request = new FCacheRequest(url);
        return load(request);
    }

    @Override
    public FCacheResourceResponse load(FCacheRequest request) throws LazyDownloadException {
        // configManager is checked too, because initFlag may have been set by a later instance
        // after this one was built without a copy.
        if (!isInitialized() || configManager == null) {
            MonitorUtil.trackNoInitialize(request.getUrl());
            return null;
        }
        onResourceStarted(request);
        // A LazyDownloadException from the package manager propagates to the caller and skips
        // onResourceFinished.
        FCacheResourceResponse response = getPackageManager().loadResource(request, null);
        onResourceFinished(request, response);
        return response;
    }

    @Override
    public void load(FCacheRequest request, OnLoadListener onLoadListener) {
        if (!isInitialized() || configManager == null) {
            MonitorUtil.trackNoInitialize(request.getUrl());
            if (onLoadListener != null) {
                // The error is reported synchronously, with an empty message.
                onLoadListener.onError("no_initialize", "");
            }
        } else {
            onResourceStarted(request);
            FCacheResourceResponse response = null;
            try {
                response = getPackageManager().loadResource(request, onLoadListener);
            } catch (LazyDownloadException e) {
                FLog.d("load", "lazyload: " + e.getMessage());
            }
            onResourceFinished(request, response);
        }
    }

    private void onResourceStarted(FCacheRequest request) {
        if (this.debugHelper != null) {
            Map<String, String> mHeaders = new HashMap<>();
            // Referer is the only header passed on to the debug helper.
            mHeaders.put("Referer", request.getReferer());
            WebResourceRequest webRequest = new WebResourceRequest(request.getUrl(), mHeaders);
            this.debugHelper.onResourceStarted(request.getUrl(), webRequest);
        }
    }

    private void onResourceFinished(FCacheRequest request, FCacheResourceResponse response) {
        if (this.debugHelper != null) {
            if (response != null) {
                WebResourceResponse webResponse = new WebResourceResponse(response.getMimeType(),
                        response.getEncoding(),
                        response.getInputStream());
                this.debugHelper.onResourceFinished(request.getUrl(), webResponse);
                // Reports 1 with "packageName:version" when a response exists, and 0 with
                // NO_RESPONSE otherwise.
                this.debugHelper.onResourceReceivedCacheInfo(request.getUrl(), 1,
                        String.format("%s:%s", response.getCachePackageName(), response.getCachePackageVersion()));
            } else {
                this.debugHelper.onResourceReceivedCacheInfo(request.getUrl(), 0, "NO_RESPONSE");
            }
        }
    }

    @Override
    public File getFileCachePath(String url) {
        FCachePackageInfo cachePackageInfo = getCachePackageInfo(url);
        // Returns null whenever getCachePackageInfo does, including before setup.
        return cachePackageInfo != null ? cachePackageInfo.getPath() : null;
    }

    @Override
    public FCachePackageInfo getCachePackageInfo(String url) {
        return getCachePackageInfo(url, false);
    }

    @Override
    public FCachePackageInfo getCachePackageInfo(String url, boolean useSuffix) {
        if (isInitialized() && configManager != null) {
            return getPackageManager().getCachePackageInfo(url, useSuffix);
        }
        return null;
    }

    @Override
    public PackageManager getPackageManager() {
        // Builds a new PackageManagerImpl on each call over this instance's copy. It can be called
        // before setup, when that copy is still null.
        return new PackageManagerImpl(configManager);
    }

    /**
     * Each build creates a new FCacheImpl, so each instance gets its own config copy. Only the
     * first constructor call after which setup succeeds does the global work.
     */
    @Singleton
    public static class FCacheBuilder implements Builder {

        @Override
        public FCache build() {
            return new FCacheImpl(null);
        }

        @Override
        public FCache build(DebugHelper debugHelper) {
            return new FCacheImpl(debugHelper);
        }
    }


}
