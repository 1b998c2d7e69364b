/*
 * Holds the status codes that getFromCache puts into a ThunderBirdCacheItem, plus a prefetch error
 * code and message; NOT_CACHED and PREFETCH_ERROR_CODE share the value -1.
 */
package com.zenvelix.android.thunderbird.cache;

/**
 * 缓存的返回码含义
 *
 */

public final class ThunderBirdCacheConstants {

    public static final int OK = 0; //正常返回

    public static final int NOT_CACHED = -1; //没有抓取缓存
    public static final int TIME_EXPIRED = -2; //缓存过期

    public static final int PREFETCH_ERROR_CODE = -1;
    public static final String PREFETCH_ERROR_MSG = "prefetch error";

    /**
     * The private constructor stops instances from being created.
     */
    private ThunderBirdCacheConstants() {
        super();
    }
}
