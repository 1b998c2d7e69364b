/*
 * Pairs a package's directory on disk with its parsed config entry, and exposes the entry's name
 * and the version chosen by PackageManager's gray-release check.
 */
package mivevan.android.fcache;

import mivevan.android.fcache.config.PackagesConfig;

import java.io.File;

public class FCachePackageInfo {
    private PackagesConfig.App app;
    private File path;

    public FCachePackageInfo(File appDir, PackagesConfig.App app) {
        this.path = appDir;
        this.app = app;
    }

    public File getPath() {
        return path;
    }

    public PackagesConfig.App getApp() {
        return app;
    }

    public String getCachePackageName() {
        return this.app.n;
    }

    public String getCachePackageVersion() {
        // The result can differ from app.v when the current app version falls inside the entry's
        // appMatch range.
        return PackageManager.getAppPackageVersion(this.app);
    }
}
