package mivevan.android.cache.disk;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mivevan.android.cache.common.Cache;
import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.utils.CacheUtil;

/**
 * A disk cache of streams over DiskLruCache: save copies the stream into the key's first file (a
 * null stream removes the key), get opens it. Keys pass through the KeyTransformer first, which
 * must make them valid DiskLruCache keys.
 */
public class FileCache implements Cache<String, InputStream> {

    private final File mDirectory;
    private final int mAppVersion;
    private final int mValueCount;
    private final long mMaxSize;
    private final KeyTransformer mKeyTransformer;
    private DiskLruCache mDiskLruCache;

    public FileCache(File diskCacheFolder, int appVersion, int valueCount, long diskCacheSize, KeyTransformer keyTransformer) {
        mDirectory = diskCacheFolder;
        mAppVersion = appVersion;
        mValueCount = valueCount;
        mMaxSize = diskCacheSize;
        mKeyTransformer = keyTransformer == null ? KeyTransformer.IDENTITY : keyTransformer;
    }

    /**
     * Synchronized so two threads never open the cache twice. It opens lazily and again after
     * clear or a close, so a failed open is retried on the next call.
     */
    private synchronized DiskLruCache cache() throws IOException {
        if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
            mDiskLruCache = DiskLruCache.open(mDirectory, mAppVersion, mValueCount, mMaxSize);
        }
        return mDiskLruCache;
    }

    /**
     * The value stream is always closed, whether it was stored, skipped or failed. IOExceptions
     * are swallowed, leaving the previous entry.
     */
    @Override
    public void save(String key, InputStream value) {
        String k = mKeyTransformer.transform(key);
        DiskLruCache.Editor editor = null;
        try {
            if (value == null) {
                cache().remove(k);
                return;
            }
            editor = cache().edit(k);
            // Null while another save of the same key is open; this value is then dropped.
            if (editor == null) {
                return;
            }
            // Only file 0 is written, whatever valueCount is.
            OutputStream out = editor.newOutputStream(0);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = value.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closed before commit so every byte has reached the file.
                CacheUtil.closeQuietly(out);
            }
            editor.commit();
            // Pushes the cache's journal to disk after each save.
            cache().flush();
        } catch (IOException e) {
            if (editor != null) {
                // Keeps a half-written file from becoming the entry; does nothing if commit
                // already ran.
                editor.abortUnlessCommitted();
            }
        } finally {
            CacheUtil.closeQuietly(value);
        }
    }

    /**
     * The saved stream, or null when the key has none or it can't be read.
     */
    @Override
    public InputStream get(String key) {
        String k = mKeyTransformer.transform(key);
        try {
            DiskLruCache.Snapshot snapshot = cache().get(k);
            // A stream over file 0 of the entry.
            return snapshot == null ? null : snapshot.getInputStream(0);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes every entry; the cache opens again on the next use.
     */
    @Override
    public synchronized void clear() {
        try {
            cache().delete();
        } catch (IOException ignored) {
            // the folder is gone or unreadable: nothing left to clear
        }
        // Dropped even when delete failed, so the next cache() call opens a new cache on the
        // folder.
        mDiskLruCache = null;
    }
}
