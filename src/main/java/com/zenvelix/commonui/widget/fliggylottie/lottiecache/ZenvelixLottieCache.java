package com.zenvelix.commonui.widget.fliggylottie.lottiecache;

import android.content.Context;
import android.util.LruCache;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Two-level cache of Lottie animations by URL: parsed compositions in memory, the downloaded
 * JSON bytes in files under the app's cache folder.
 */
public class ZenvelixLottieCache {
    private static final String TAG = "ZenvelixLottieCache";
    private static final String DIR = "zenvelix_lottie";
    /**
     * LruCache counts entries here, not bytes, because sizeOf is not overridden.
     */
    private static final int MEMORY_ENTRIES = 20;

    /**
     * volatile is needed for the double-checked locking below, so other threads never see a
     * half-built instance.
     */
    private static volatile ZenvelixLottieCache sInstance;

    private final LruCache<String, LottieCacheBean> mMemory = new LruCache<>(MEMORY_ENTRIES);

    public static ZenvelixLottieCache getInstance() {
        if (sInstance == null) {
            synchronized (ZenvelixLottieCache.class) {
                if (sInstance == null) {
                    sInstance = new ZenvelixLottieCache();
                }
            }
        }
        return sInstance;
    }

    public LottieCacheBean loadSync(String url) {
        // Memory only. A hit can still hold an emptied soft reference.
        return url == null ? null : mMemory.get(url);
    }

    public void saveSync(String url, LottieCacheBean bean) {
        if (url != null && bean != null) {
            mMemory.put(url, bean);
        }
    }

    /** The stored bytes of the URL's animation, or null when none were saved. */
    public InputStream loadDiskCache(String url) {
        // The caller owns the returned stream and must close it.
        File file = fileOf(url);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
            return null;
        }
    }

    public boolean saveDiskCache(String url, byte[] bytes) {
        File file = fileOf(url);
        if (file == null || bytes == null) {
            return false;
        }
        // The bytes are written to a side file and renamed into place, so readers never open a
        // half-written cache file.
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e);
            tmp.delete();
            return false;
        }
        // Returns false when the rename fails.
        return tmp.renameTo(file);
    }

    private static File fileOf(String url) {
        Context context = StaticContext.context();
        if (url == null || context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DIR);
        // mkdirs is tried only when the folder is missing. If it cannot be made, the result is
        // null, and so is every cache call.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try {
            // The file name is the MD5 of the URL. %032x keeps it at 32 hex characters even when
            // the digest starts with zero bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            return null;
        }
    }
}
