/*
 * A FileCache that stores mtop prefetch results on disk. The factory builds it in the app's disk
 * cache directory, using the app version code, one file per key, and a size limit that CacheUtil
 * computes from that directory.
 */
package mivevan.android.mtop.prefetch;

import android.content.Context;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.disk.FileCache;
import mivevan.android.cache.utils.CacheUtil;

import java.io.File;

public class MtopFileCache extends FileCache{
    final private static int DEFAULT_VALUE_COUNT = 1;//一个key对应几个文件

    public MtopFileCache(File diskCacheFolder, int appVersion, int valueCount,
                  long diskCacheSize,  KeyTransformer keyTransformer) {
        super(diskCacheFolder, appVersion, valueCount, diskCacheSize, keyTransformer);
    }

    /**
     * 拿到目录 ==存放mtop预请求本地缓存==
     */
    public static MtopFileCache mtopFileCache(Context context, KeyTransformer keyTransformer) {
        String dir = CacheUtil.getDiskCacheDir(context);
        File diskCacheDir = new File(dir);
        int appVersion=VersionUtils.getAppVersionCode(context);
        // The cache size comes from the directory itself rather than a fixed constant.
        long diskCacheSize=CacheUtil.calculateDiskCacheSize(diskCacheDir);
        return new MtopFileCache(diskCacheDir,appVersion,DEFAULT_VALUE_COUNT,diskCacheSize,keyTransformer);
    }

}
