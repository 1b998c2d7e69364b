/*
 * Resolves the AVFS cache's storage locations and caches each in a static field: the external
 * storage root, an app-specific external subdirectory and an internal files subdirectory. Each
 * getter returns its stored value once set, otherwise computes it from Environment or the Context
 * and keeps it.
 */
package com.taobao.alivfssdk.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * AVFS获取环境信息工具类，包括例如：文件目录，sdcard等.
 */
public class AVFSEnvHelper {

    private static final String AVFS_DIR_NAME = "AVFSCache";

    /**
     * sdcard目录.
     */
    private volatile static File sExternalStorageDirectory;

    /**
     * context.getExternalFilesDir(null) + AVFSCache目录.
     */
    private volatile static File sExternalFilesDirectory;

    /**
     * context.getFilesDir() + AVFSCache目录.
     */
    private volatile static File sFilesDirectory;

    /**
     * 获取sdcard目录
     */
    public static File getExternalStorageDirectoryOnce() {
        if (sExternalStorageDirectory != null) {
            return sExternalStorageDirectory;
        }
        sExternalStorageDirectory = Environment.getExternalStorageDirectory();
        return sExternalStorageDirectory;
    }

    /**
     * 获取getExternalFilesDir(null) + AVFSCache目录
     */
    public static File getExternalFileDirectoryOnce(Context context) {
        if (sExternalFilesDirectory != null) {
            return sExternalFilesDirectory;
        }
        // Passing the directory name yields the same subdirectory that the field comment
        // describes. If this returns null, for example while external storage is unavailable,
        // nothing is cached and the next call tries again.
        sExternalFilesDirectory = context.getExternalFilesDir(AVFS_DIR_NAME);
        return sExternalFilesDirectory;
    }

    /**
     * 获取getFilesDir() + AVFSCache目录
     */
    public static File getFilesDirectoryOnce(Context context) {
        if (sFilesDirectory != null) {
            return sFilesDirectory;
        }
        // This only builds a path and does not create the directory on disk.
        sFilesDirectory = new File(context.getFilesDir(), AVFS_DIR_NAME);
        return sFilesDirectory;
    }

}
