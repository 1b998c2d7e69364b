/*
 * Contract for a cache of ItemVO objects, where a lookup takes a request item and returns the
 * stored match; callers can also query its size and keys, shrink it on low memory and register a
 * removal listener.
 */
package com.zenvelix.android.performancev2.cache;

import com.zenvelix.android.performancev2.cache.protocol.IEntryRemoveListener;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import java.util.List;
import java.util.Set;

public interface ICache {

    void setEntryRemoveListener(IEntryRemoveListener listener);

    void save(List<ItemVO> result);

    void save(ItemVO item);

    ItemVO get(final ItemVO request);

    void remove(String key);

    void remove(ItemVO item);

    void removeAll();

    int getCurrentSize();

    Set<String> getKeySet();

    void onLowMemory();
}
