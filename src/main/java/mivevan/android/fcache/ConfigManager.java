/*
 * Holds the parsed fcache configuration sections and a debug flag for subclasses that load, check,
 * update and copy them. Subclasses assign the protected fields. The getters hand out whatever
 * reference is currently stored, so each returns null until a subclass fills it.
 */
package mivevan.android.fcache;

import mivevan.android.fcache.config.BundleConfig;
import mivevan.android.fcache.config.CommonConfig;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.config.ModulesConfig;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.config.PrefetchConfig;
import mivevan.android.fcache.config.PrefixesConfig;

import java.util.List;

public abstract class ConfigManager {

    protected MasterConfig masterConfig;
    protected CommonConfig commonConfig;
    protected PackagesConfig packagesConfig;
    protected DomainConfig domainConfig;
    protected PrefetchConfig prefetchConfig;
    protected PrefixesConfig prefixesConfig;
    protected ModulesConfig modulesConfig;
    /**
     * A plain field with no synchronization; it stays false until setDebugMode is called.
     */
    private boolean debugMode = false;

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
    }

    public abstract boolean checkGrayConfig(final MasterConfig masterConfig, String appKey);

    public abstract void updateConfig(boolean sync, boolean isFullUpdate);

    public abstract boolean loadAndCheckConfig(MasterConfig masterConfig);

    public abstract List<BundleConfig> fetchBundleConfig();

    public abstract void fetchAndReloadConfig(MasterConfig masterConfig);

    public MasterConfig getMasterConfig() {
        return masterConfig;
    }

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public PackagesConfig getPackagesConfig() {
        return packagesConfig;
    }

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }

    public PrefetchConfig getPrefetchConfig() {
        return prefetchConfig;
    }

    public PrefixesConfig getPrefixesConfig() {
        return prefixesConfig;
    }

    public ModulesConfig getModulesConfig() {
        return modulesConfig;
    }

    /**
     * FCacheImpl calls this once per instance after a successful setup. Each FCache instance then
     * reads from the manager returned here rather than from the global one.
     */
    public abstract ConfigManager copy();
}
