/*
 * Resolves, once per process, the root directory for update files and the fixed subdirectories
 * derived from it. The constructor runs when getInstance first touches the lazy holder, and it
 * picks the root through initRootDir. initRootDir tries external app storage before the private
 * internal directory. It accepts a location only if the location exists or can be created and
 * calcFreeSpace reports at least MIN_SIZE bytes free.
 */
package com.taobao.trip.common.update;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.context.StaticContext;

import java.io.File;

class PathWorker {

    private static final String ROOT_DIR = "update_needed_dir";
    private static final String CV1_DIR = "cv1";
    private static final String CV2_DIR = "cv2";
    private static final String DOWNLOAD_DIR = "download";
    private static final String EXTRACT_DIR = "tmp_extract";

    private String mRootDir;
    private String mDir1;
    private String mDir2;

    String getRootDir() { return mRootDir; }
    String getDir1() { return mDir1; }
    String getDir2() { return mDir2; }
    String getDownloadDir() {return mDownloadDir;}
    String getExtractDir() {return mExtractDir;}

    private String mDownloadDir;
    private String mExtractDir;

    private static class SLocker {
        public static final PathWorker sIntance = new PathWorker();
    }

    private PathWorker() {
        initRootDir();
        // Without an accepted root the constructor stops here, so every getter returns null for
        // the life of the process.
        if (TextUtils.isEmpty(mRootDir)) { return; }
        if (!mRootDir.endsWith(File.separator)) {
            mRootDir += File.separator;
        }
        mDir1 = mRootDir + CV1_DIR + File.separator;
        mDir2 = mRootDir + CV2_DIR + File.separator;
        mDownloadDir = mRootDir + DOWNLOAD_DIR + File.separator;
        // The extract directory sits inside the download directory, as root/download/tmp_extract/,
        // and every derived path ends with a separator.
        mExtractDir = mDownloadDir + EXTRACT_DIR + File.separator;
    }

    private void initRootDir() {
        String rootDir = getSdCardRootDir();
        if (!TextUtils.isEmpty(rootDir)) {
            File file = new File(rootDir);
            // a directory that cannot be created stops the lookup
            if (!file.exists() && !file.mkdirs()) { return; }
            if (calcFreeSpace(rootDir) >= MIN_SIZE) {
                mRootDir = rootDir;
                return;
            }
        }
        rootDir = getMemRootDir();
        if (!TextUtils.isEmpty(rootDir)) {
            File file = new File(rootDir);
            if (!file.exists() && !file.mkdirs()) { return; }
            if (calcFreeSpace(rootDir) >= MIN_SIZE) {
                mRootDir = rootDir;
            }
        }
    }

    private String getMemRootDir() {
        Context context = StaticContext.context();
        // This is the app-private fallback, used when external storage is unmounted, unavailable
        // or short of space.
        File dir = context.getDir(ROOT_DIR, Context.MODE_PRIVATE);
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    public static PathWorker getInstance() {
        return SLocker.sIntance;
    }

    /**
     * Returns null when external storage is not mounted or the external files directory is
     * unavailable; otherwise returns that directory plus update_needed_dir.
     */
    private String getSdCardRootDir() {
        boolean shouldSkipSdCard = !Environment
                .getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (shouldSkipSdCard) { return null; }
        File externalFilesDir = StaticContext.context().getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return null;
        }
        return externalFilesDir.getAbsolutePath() + File.separator + ROOT_DIR;
    }

    private static final long MIN_SIZE = 10*1024; // 10K

    /**
     * Multiplies available blocks by block size in long arithmetic: for example, 3 free blocks of
     * 4096 bytes give 12288, which passes the 10240-byte MIN_SIZE check. Any exception yields 0,
     * which rejects that root.
     */
    private long calcFreeSpace(String rootDir) {
        try {
            StatFs stat = new StatFs(rootDir);
            long blockSize;
            try {
                // If the int-returning getter is absent at runtime, the NoSuchMethodError is
                // caught and the long-returning getter in a nested class is used instead.
                blockSize = stat.getBlockSize();
            } catch (NoSuchMethodError e) {
                blockSize = BlockSize.getBlockSizeLong(stat);
            }
            long availableBlocks;
            try {
                availableBlocks = stat.getAvailableBlocks();
            } catch (NoSuchMethodError e) {
                availableBlocks = AvailableBlocks.getAvailableBlocks(stat);
            }
            return availableBlocks * blockSize;
        } catch (Exception e) {
            Log.w("", e);
            return 0;
        }
    }

    private static class BlockSize {
        private static long getBlockSizeLong(StatFs stat) {
            return stat.getBlockSizeLong();
        }
    }

    private static class AvailableBlocks {
        private static long getAvailableBlocks(StatFs stat) {
            return stat.getAvailableBlocksLong();
        }
    }
}
