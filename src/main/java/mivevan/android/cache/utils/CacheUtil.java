package mivevan.android.cache.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;

/**
 * Sizes and folders for the app's caches.
 */
public class CacheUtil {

    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private CacheUtil() {
    }

    /**
     * The app's cache folder (external when present), with a "cache" sub folder.
     */
    public static String getDiskCacheDir(Context context) {
        // Any exception or a null result falls back to the internal cache folder.
        File base = null;
        try {
            base = context.getExternalCacheDir();
        } catch (Exception ignored) {
            // no external storage
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "cache");
        if (!dir.exists()) {
            // The mkdirs result is not checked; the path is returned either way.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 2% of the folder's file system, kept between 5 MB and 50 MB.
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Total size of the file system, not free space. A 16 GB file system gives about 328
            // MB, cut to 50 MB; a 100 MB one gives 2 MB, raised to 5 MB.
            long available = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
            // keep the minimum
        }
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    /**
     * An eighth of the app's memory class, in bytes.
     */
    public static int calculateMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager a 16 MB class is assumed, giving 2 MB.
        int memoryClass = am == null ? 16 : am.getMemoryClass();
        // A 256 MB memory class gives 32 MB (33554432 bytes).
        return 1024 * 1024 * memoryClass / 8;
    }

    /**
     * A null argument does nothing; any exception from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
