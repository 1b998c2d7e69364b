/*
 * Keeps byte-array responses in an LruCache whose entries are TemporaryBean groups keyed by the
 * current path, so all keys written under one path share one group and its count and time limits.
 * setCacheInfo picks the path and limits. put wraps the value with its write time and limit and
 * stores it in that path's group. getBinary finds the value again, drops it once it is due, and
 * records its cache time for getCacheTime. The cache's size is counted in stored bytes, not in
 * entries.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;
import android.util.LruCache;

/**
 * @Description: 内存缓存管理类
 */
public class MemoryCacheManager {

    private static final String TAG = "MemoryCacheManager";

    /**
     * These are the path and limits from setCacheInfo, which put and getBinary read on each call,
     * so setCacheInfo should come first; changing the path switches to another group.
     */
    private int mCountLimit;
    private int mTimeLimit;
    private String mPath;
    private long mCacheTime;

    public void setCacheInfo(int countLimit, int timeLimit, String path) {
        this.mCountLimit = countLimit;
        this.mTimeLimit = timeLimit;
        this.mPath = path;
    }

    private LruCache<String, TemporaryBean> mLruCache;

    public MemoryCacheManager(int maxSize) {
        // sizeOf sums the lengths of every stored array in a group, so maxSize is a byte budget: a
        // group holding a 100-byte and a 50-byte entry weighs 150.
        mLruCache = new LruCache<String, TemporaryBean>(maxSize) { //传递缓存最大值
            @Override
            protected int sizeOf(String key, TemporaryBean temporaryBean) {
                //计算缓存对象的大小
                int size = 0;

                try {
                    if (temporaryBean != null && temporaryBean.list != null) {
                        for (TemporaryBean.SubTemporary subTemporary : temporaryBean.list) {
                            if (subTemporary != null && subTemporary.object != null) {
                                size += subTemporary.object.length;
                            }
                        }
                    }
                } catch (Exception e) {
                    TrackCacheUtils.zenvelixCommonOff(TAG,e.getMessage());
                }

                return size;
            }
        };
    }

    /**
     * 缓存：value连同时间信息一起保存进当前路径对应的缓存对象之中
     */
    public void put(String key, byte[] value) {
        if (key == null) {
            return;
        }
        try {
            TemporaryBean temporaryBean = mLruCache.get(mPath);

            if (temporaryBean == null) {
                temporaryBean = new TemporaryBean();
            } else {
                // Removing the bean before it is changed lets LruCache subtract its old weight,
                // and the put below then adds the recomputed weight, which keeps the byte total
                // right.
                mLruCache.remove(mPath);
            }

            temporaryBean.timeLimit = mTimeLimit;
            temporaryBean.countLimit = mCountLimit;

            long currentTimeMillis = System.currentTimeMillis();
            temporaryBean.putData(key, ZenvelixCacheUtils.newByteArrayWithDateInfo(mTimeLimit, value, currentTimeMillis),
                    currentTimeMillis);
            mLruCache.put(mPath, temporaryBean);
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG,e.getMessage());
        }

    }

    /**
     * 根据key取缓存value数据，过期的数据会被移除
     */
    public byte[] getBinary(String key) {
        if (key == null) {
            return null;
        }
        try {
            TemporaryBean temporaryBean = mLruCache.get(mPath);
            if (temporaryBean == null || temporaryBean.list == null) {
                return null;
            }

            for (TemporaryBean.SubTemporary subTemporary : temporaryBean.list) {
                if (subTemporary != null && TextUtils.equals(subTemporary.key, key)) {
                    if (subTemporary.object != null) {
                        // A result of -1 marks the entry as expired, so the entry is dropped from
                        // the group and the lookup misses; any other result is kept as the cache
                        // time.
                        long cacheTime = ZenvelixCacheUtils.isDue(subTemporary.object);
                        if (cacheTime != -1) {
                            mCacheTime = cacheTime;
                            return ZenvelixCacheUtils.clearDateInfo(subTemporary.object);
                        } else {
                            temporaryBean.list.remove(subTemporary);
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG,e.getMessage());
            return null;
        }

        return null;
    }

    /**
     * 清除缓存
     */
    public void clear() {
        mLruCache.evictAll();
    }

    /**
     * This holds the time from the last hit only, and misses leave it unchanged.
     */
    public long getCacheTime() {
        return mCacheTime;
    }
}
