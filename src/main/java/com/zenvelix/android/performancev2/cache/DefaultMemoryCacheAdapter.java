/*
 * Stores complete ItemVO objects in a concurrent map keyed only by id, so the same id under
 * different cache modes shares one slot. Reads fill the passed item in place.
 */
package com.zenvelix.android.performancev2.cache;

import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于内存的缓存
 */
public class DefaultMemoryCacheAdapter implements ICacheAdapter {

    //缓存map
    private Map<String, ItemVO> mCache;

    public DefaultMemoryCacheAdapter() {
        mCache = new ConcurrentHashMap<>();
    }

    @Override
    public void setCache(ItemVO itemVO) {
        if (null != itemVO) {
            mCache.put(itemVO.id, itemVO);
        }
    }

    @Override
    public ItemVO getCache(ItemVO oldVo) {
        // The passed object is always returned, filled on a hit and unchanged on a miss, so a
        // non-null argument never yields null here.
        if (null != oldVo) {
            // 用已存储的数据填充传入对象
            ItemVO copyItem = mCache.get(oldVo.id);
            if (null != copyItem) {
                oldVo.data = copyItem.data;
                oldVo.fullData = copyItem.fullData;
                oldVo.fullWebData = copyItem.fullWebData;
            }
        }
        return oldVo;
    }

    @Override
    public void removeCache(String identify) {
        mCache.remove(identify);
    }

    @Override
    public void removeAllCache() {
        mCache.clear();
    }

}
