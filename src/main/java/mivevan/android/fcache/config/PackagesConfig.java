/*
 * Package list config: each App gives a package by n, minv, v, md5 and path, with a Flag of
 * loadType, status, priority, updateType and updateNet, an optional AppMatch and a type. The
 * nested PackageType, LoadType, UpdateType and Status classes hold int codes for those fields.
 * When a package download is unzipped, App.type is compared against PackageType.PACKAGE_APP to
 * choose the apps or fcaches directory. copy() exposes apps as a read-only view of the same list.
 */
package mivevan.android.fcache.config;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PackagesConfig extends BaseConfig {
    public List<App> apps;

    public static class PackageType implements Serializable {
        /**
         * PACKAGE_APP is 0, the default for an int, so an App whose type is never set counts as a
         * script package.
         */
        public static int PACKAGE_APP = 0;  //脚本包
        public static int FILE_CACHE = 1;   //文件缓存
    }

    public static class LoadType implements Serializable {
        public static int BUILT_IN = 1;         //内置
        public static int STARTED = 2;
        public static int SILENT = 3;
        public static int LAZY = 4;             //懒加载
    }

    public static class UpdateType implements Serializable {
        public static int OLD = 1;
        public static int LATEST = 2;
    }

    public static class Status implements Serializable {
        public static int DOWNLOAD = 0;
        public static int REMOVE = 1;
    }

    public static class Flag implements Serializable {
        public int loadType;
        public int status;
        public int priority;
        public int updateType;
        public String updateNet;
    }

    public static class AppMatch implements Serializable {
        public List<String> appv;
        public String minv;
        public String v;
        public String md5;
    }

    public static class App implements Serializable {
        public String n;                        //包名
        public Flag flag;
        public String minv;                     //最小版本
        public String v;                        //最新版本
        public String md5;                      //压缩包md5
        public String path;                     //最新版本压缩文件路径
        public AppMatch appMatch;
        public int type;
    }

    public PackagesConfig() {
    }

    @Override
    public PackagesConfig copy() {
        // copy() keeps t and apps.
        PackagesConfig config = new PackagesConfig();
        config.t = t;
        if (apps != null) {
            config.apps = Collections.unmodifiableList(apps);
        }
        return config;
    }
}
