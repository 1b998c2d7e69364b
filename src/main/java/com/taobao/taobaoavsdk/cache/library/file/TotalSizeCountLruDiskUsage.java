/*
 * Applies a total-size limit and a file-count limit, both checked positive at construction, over
 * the cache root passed in, through the accept check inherited from LruDiskUsage.
 */
package com.taobao.taobaoavsdk.cache.library.file;

import java.io.File;

public class TotalSizeCountLruDiskUsage extends LruDiskUsage {
    private final long maxSize;
    private final int maxCount;

    public TotalSizeCountLruDiskUsage(long maxSize, int maxCount, File root) {
        super();
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        if (maxCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.maxSize = maxSize;
        this.maxCount = maxCount;
        cacheRoot = root;
    }

    /**
     * Passes only while the running size and count are both within their limits; the file argument
     * itself is not examined.
     */
    @Override
    protected boolean accept(File file, long sumSize, int sumCount) {
        return sumSize <= maxSize && sumCount <= maxCount;
    }
}
