/*
 * Defines a cache that stores, looks up and removes ItemVO values, either one key at a time or all
 * at once.
 */
package com.zenvelix.android.performancev2.cache.protocol;

import com.zenvelix.android.performancev2.data.vo.ItemVO;

public interface ICacheAdapter {
    ItemVO getCache(ItemVO itemVO);
    void setCache(ItemVO itemVO);
    void removeCache(String key);
    void removeAllCache();
}
