/*
 * Base for resolving URLs to offline packages and loading resources from them, with static version
 * helpers. getAppPackageVersion picks a package version and switches to the gray version when the
 * app's short version falls inside the entry's range. hasPackageVersion checks whether that
 * version exists under apps or fcaches.
 */
package mivevan.android.fcache;

import com.taobao.orange.candidate.VersionCompare;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.fcache.utils.FCacheUtil;

import java.io.File;
import java.util.List;

public abstract class PackageManager {

    /**
     * 获取FCachePackageInfo信息, 包括filepath等
     */
    public abstract FCachePackageInfo getCachePackageInfo(String originUrl, boolean onlyLocal);

    /**
     * 获取PackagesConfig.App（apps解析后）信息, 包括离线包版本等
     */
    public abstract PackagesConfig.App getPackageApp(String originUrl);

    /**
     * 加载文件
     */
    public abstract FCacheResourceResponse loadResource(FCacheRequest request, OnLoadListener listener);


    /**
     * 获取app版本信息，灰阶判断如果当前版本满足则使用灰阶的离线包版本
     */
    public static String getAppPackageVersion(PackagesConfig.App app) {
        // Example: v "2.0", appMatch.appv ["*","8.5.0"] and appMatch.v "2.1" give "2.1" on app
        // 8.4.0, while app 8.6.0 keeps "2.0".
        String appVersion = app.v;
        if (app.appMatch != null) {
            // app版本号灰阶
            if (betweenVersions(app.appMatch.appv)) {
                appVersion = app.appMatch.v;
            }
        }
        return appVersion;
    }


    /**
     * 检测某个压缩包、离线包文件是否存在
     */
    public static boolean hasPackageVersion(String name, String v, int packageType) {
        // Any type other than PACKAGE_APP is looked up under fcaches.
        String type = packageType == PackagesConfig.PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File file = new File(FCacheUtil.getFCacheRootPath(), String.format("%s/%s/%s", type, name, v));
        return file.exists();
    }


    /**
     * 判断当前app版本号是否在某个区间之中
     */
    public static boolean betweenVersions(List<String> versions) {
        // The range is inclusive at both ends, and "*" leaves one end open; a null list is never
        // in range, and a list with fewer than two entries throws.
        boolean isBetween = false;
        if (versions != null) {
            VersionCompare versionCompare = new VersionCompare();
            String appVersion = getShortAppVersion();
            String start = versions.get(0);
            String end = versions.get( 1);
            if (start.equals("*")) {
                isBetween = versionCompare.lessEquals(appVersion, end);
            } else if (end.equals("*")) {
                isBetween = versionCompare.greaterEquals(appVersion, start);
            } else {
                isBetween = versionCompare.greaterEquals(appVersion, start) && versionCompare.lessEquals(appVersion, end);
            }
        }

        return isBetween;
    }


    /**
     * 获取缩短版本号 s.a.b.c(.f)
     */
    public static String getShortAppVersion() {
        String appVersion = VersionUtils.getAppVersion(StaticContext.context());
        String[] parts = appVersion.split("\\.");
        if (parts.length > 3) {
            appVersion = appVersion.substring(0, appVersion.lastIndexOf('.'));
        }

        return appVersion;
    }
}
