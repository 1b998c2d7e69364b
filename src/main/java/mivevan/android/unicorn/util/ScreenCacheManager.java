/*
 * Keeps JPEG screenshots of pages in a disk cache under the app cache directory, keyed by URL
 * through CacheKeyHelper with its second argument true. A lazily created singleton opens the cache
 * once in its constructor. saveScreen writes entries, getScreen decodes them back to bitmaps,
 * removeScreen drops them, and hasSnapshotArg tells whether a URL asks for a snapshot. Reads and
 * the snapshot check are gated by the remote switch screen_cache_v2, which defaults to on; writes
 * and removals ignore that switch.
 */
package mivevan.android.unicorn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.disk.DiskLruCache;
import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 通过预配置，缓存指定页面的截屏
 */
public class ScreenCacheManager {
    /**
     * Upper bound passed to the disk cache: 20 * 1024 * 1024 = 20971520 bytes.
     */
    private static final int MAX_DISK_CACHE_SIZE = 20 * 1024 * 1024; // 20MB

    private static ScreenCacheManager mInstance;

    private static DiskLruCache mFileCache;

    private ScreenCacheManager() {
        try {
            // If opening throws, the error is only logged and mFileCache stays null. After that,
            // saves and removals do nothing and getScreen returns null. The value count of 1 gives
            // each entry a single stream, index 0, which both saveScreen and getScreen use.
            mFileCache = DiskLruCache.open(new File(StaticContext.context().getCacheDir(), "webview_screen"),
                VersionUtils.getAppVersionCode(StaticContext.context()), 1, MAX_DISK_CACHE_SIZE);
        } catch (IOException e) {
            LogHelper.e("ScreenCacheManager", e.getMessage(), e);
        }
    }

    public static ScreenCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenCacheManager();
        }
        return mInstance;
    }

    private String getCacheKey(String url) {
        return CacheKeyHelper.getKey(url, true);
    }

    public boolean screenCacheSwitch() {
        return H5Utils.getBoolean("screen_cache_v2", true);
    }

    public boolean hasSnapshotArg(String url) {
        boolean result = false;
        try {
            //链接带有_fli_load_snapshot=true参数
            if ("true".equals(Uri.parse(url).getQueryParameter("_fli_load_snapshot"))){

                if (screenCacheSwitch()){
                    result = true;
                }
            }
        }
        catch (Exception e){
            LogHelper.e("hasSnapshotArg", e.getMessage(), e);
        }
        return result;
    }

    public void removeScreen(String url){
        if (mFileCache != null &&url != null) {
            try {
                String key = getCacheKey(url);
                if (key != null) {
                    mFileCache.remove(key);
                }
            } catch (Exception e) {
                LogHelper.e("removeScreen", e.getMessage(), e);
            }
        }
    }

    public void saveScreen(String url, Bitmap bitmap) {
        try {
            if (mFileCache != null && bitmap != null) {
                String key = getCacheKey(url);
                DiskLruCache.Editor editor = mFileCache.edit(key);
                if (editor != null) {
                    OutputStream os = editor.newOutputStream(0);
                    // Quality 70 of 100. When compression fails the edit is aborted, so no partial
                    // entry is kept.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os)) {
                        os.flush();
                        os.close();
                        editor.commit();
                    }
                    else {
                        editor.abortUnlessCommitted();
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e("saveScreen", e.getMessage(), e);
        }
    }

    public Bitmap getScreen(String url) {
        try {
            //截屏缓存开关开启时才读取缓存
            if (screenCacheSwitch()) {
                String key = getCacheKey(url);
                if (mFileCache != null) {
                    DiskLruCache.Snapshot snapshot = mFileCache.get(key);
                    if (snapshot != null) {
                        InputStream stream = snapshot.getInputStream(0);
                        // decodeStream returns null for data it cannot decode, so callers get null
                        // both for a miss and for an undecodable entry.
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        stream.close();
                        return bitmap;
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e("saveScreen", e.getMessage(), e);
        }
        return null;
    }

}
