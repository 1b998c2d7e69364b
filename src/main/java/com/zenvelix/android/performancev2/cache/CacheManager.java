/*
 * Keeps cached results for performance contexts in two layers: a 100-entry LRU in memory that
 * holds only each item's metadata (id, option, update time, extra info), and a pluggable
 * ICacheAdapter, chosen by the item's cacheMode, that holds the payload fields. Writes copy the
 * item into the adapter (and into DiskCache when the option enables it), then null the payloads
 * before the LRU put. Reads look up the LRU entry, fill a copy through the adapter, and judge
 * freshness against the option's memory or disk expiry time. A disk hit is written back through
 * saveItem, and LRU evictions are forwarded to PerfContextManger and to the adapter.
 */
package com.zenvelix.android.performancev2.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.cache.protocol.ICacheSaveListener;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.PerfContextManger;
import com.zenvelix.android.performancev2.data.vo.ItemVO;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.zenvelix.android.performancev2.log.LogCenter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 缓存管理
 */
public class CacheManager {

    /**
     * 默认缓存模式
     */
    public static final String CACHE_MODE_DEFAULT = "default";

    /**
     * 缓存字段 用于返回缓存数据
     */
    public static final String CACHE = "cache";

    /**
     * 是否过期
     */
    public static final String EXPIRED = "expired";
    /**
     * 额外信息字段
     */
    public static final String CACHE_EXTRA = "extra_info";

    private static final String TAG = "CacheManager";

    /**
     * In-memory index keyed by id and cacheMode; entries carry metadata with data, fullData and
     * fullWebData set to null, so a read needs both this entry and the adapter.
     */
    private final FPLruCache<ItemVO> mCache;

    private final DiskCache mDiskCache;

    /**
     * Called only at the end of a successful saveData with a payload; may stay null.
     */
    private ICacheSaveListener mCacheSaveListener;

    /**
     * cacheMode to adapter; an item whose mode has no adapter here cannot be written with a
     * payload or read back.
     */
    private final ConcurrentMap<String, ICacheAdapter> mAdapterMap;

    public CacheManager(Context context) {
        this(context, null);
    }

    public CacheManager(Context context, ICacheSaveListener cacheSaveListener) {
        mAdapterMap = new ConcurrentHashMap<>();
        mCache = new FPLruCache<>(100);
        mDiskCache = new DiskCache(context);
        mCacheSaveListener = cacheSaveListener;
        // Removals from the LRU drop the payload from the adapter too, but only when the removed
        // object is an ItemVO, since the adapter is looked up through that item's
        // option.cacheMode.
        mCache.setRemoveListener(new FPLruCache.IFPEntryRemoveListener() {
            @Override
            public void onEntryRemoved(Object cacheKey) {
                if (cacheKey instanceof ItemVO) {
                    ItemVO itemVO = (ItemVO) cacheKey;
                    PerfContextManger.onCacheRemoved(itemVO.id);
                    ICacheAdapter adapter = mAdapterMap.get(itemVO.option.cacheMode);
                    if (null != adapter) {
                        adapter.removeCache(itemVO.id);
                    }
                }
            }
        });
    }

    /**
     * 注册缓存适配器
     *
     * @param cacheMode
     * @param cacheAdapter
     */
    public void registerCacheAdapter(String cacheMode, ICacheAdapter cacheAdapter) {
        // An empty mode or a null adapter is ignored silently; a second registration for the same
        // mode replaces the first.
        if (TextUtils.isEmpty(cacheMode)) {
            return;
        }

        if (null == cacheAdapter) {
            return;
        }
        mAdapterMap.put(cacheMode, cacheAdapter);
    }

    /**
     * 保存原始数据
     *
     * @param identify
     * @param args
     */
    public void saveFullData(String identify, Object args) {
        // ItemVO.create derives the option, and so the cacheMode, from the identifier alone.
        ItemVO itemVO = ItemVO.create(identify);
        ICacheAdapter adapter = mAdapterMap.get(itemVO.option.cacheMode);
        if (null == adapter) {
            return;
        }
        // If an entry already exists, its data and fullWebData are read back from the adapter so
        // that writing fullData alone does not wipe them.
        if (mCache.get(itemVO.id, itemVO.option.cacheMode) != null) {
            ItemVO storeItem = mCache.get(itemVO.id, itemVO.option.cacheMode);
            storeItem = adapter.getCache(storeItem.copy());
            if (null != storeItem) {
                itemVO.data = storeItem.data;
                itemVO.fullWebData = storeItem.fullWebData;
            }
        }
        itemVO.fullData = args;
        itemVO.updateTime = System.currentTimeMillis();
        // The adapter receives copy() with all payloads; only the local itemVO is stripped
        // afterward, leaving the LRU entry as metadata.
        adapter.setCache(itemVO.copy());
        itemVO.data = null;
        itemVO.fullData = null;
        itemVO.fullWebData = null;
        mCache.put(itemVO.id, itemVO.option.cacheMode, itemVO);
    }

    /**
     * 保存h5数据
     *
     * @param identify   缓存key
     * @param fullWebData h5返回数据
     */
    public void saveFullWebData(String identify, Object fullWebData) {
        ItemVO itemVO = ItemVO.create(identify);
        ICacheAdapter adapter = mAdapterMap.get(itemVO.option.cacheMode);
        if (null == adapter) {
            return;
        }
        // Same merge as saveFullData, but here data and fullData are kept and fullWebData is the
        // new value.
        if (mCache.get(itemVO.id, itemVO.option.cacheMode) != null) {
            ItemVO storeItem = mCache.get(itemVO.id, itemVO.option.cacheMode);
            storeItem = adapter.getCache(storeItem.copy());
            if (null != storeItem) {
                itemVO.data = storeItem.data;
                itemVO.fullData = storeItem.fullData;
            }
        }
        itemVO.fullWebData = fullWebData;
        itemVO.updateTime = System.currentTimeMillis();
        adapter.setCache(itemVO.copy());
        itemVO.data = null;
        itemVO.fullData = null;
        itemVO.fullWebData = null;
        mCache.put(itemVO.id, itemVO.option.cacheMode, itemVO);
    }

    /**
     * 保存数据
     *
     * @param perfContext 存储数据
     */
    public void saveData(PerfContext perfContext) {
        // Records only a metadata entry in the LRU; no adapter or disk write happens and no
        // adapter check is made.
        if (null == perfContext) {
            return;
        }
        Option option = perfContext.getOption();
        String identify = perfContext.getIdentifier();
        ItemVO ItemVO = new ItemVO(identify);
        ItemVO.updateTime = System.currentTimeMillis();
        ItemVO.option = option;
        mCache.put(ItemVO.id, option.cacheMode, ItemVO);
    }


    /**
     * 保存数据
     *
     * @param perfContext
     * @param data
     */
    public void saveData(PerfContext perfContext, Object data) {
        saveData(perfContext, data, null);
    }

    /**
     * 保存数据
     *
     * @param perfContext
     * @param data
     */
    public void saveData(PerfContext perfContext, Object data, Map<String, Object> extraInfo) {
        if (null == perfContext) {
            return;
        }
        Option option = perfContext.getOption();
        String identify = perfContext.getIdentifier();
        ItemVO itemVO = new ItemVO(identify);
        itemVO.data = data;
        itemVO.extraInfo = extraInfo;
        itemVO.updateTime = System.currentTimeMillis();
        itemVO.option = option;
        // Unlike the metadata-only overload, a missing adapter aborts before anything is stored,
        // so the LRU stays unchanged.
        ICacheAdapter adapter = mAdapterMap.get(option.cacheMode);
        if (null == adapter) {
            LogCenter.log("setCacheFailed", perfContext.getBiz(), identify, "no adapter " + option.cacheMode);
            return;
        }
        ItemVO cacheVO = itemVO.copy();
        adapter.setCache(cacheVO);
        // The disk copy is written only when the option enables it and is what hasValidCache and
        // getData fall back to after the LRU misses.
        if (option.enableDiskCache) {
            mDiskCache.save(cacheVO);
        }
        // Only data is cleared here; extraInfo stays on the LRU entry, which is where getData
        // later reads it from.
        itemVO.data = null;
        mCache.put(itemVO.id, option.cacheMode, itemVO);
        LogCenter.log("setCacheSuccess", perfContext.getBiz(), identify, "cacheMode " + option.cacheMode);
        // The listener runs after the LRU put, so a read made from inside onCacheSave already sees
        // the new entry.
        if (null != mCacheSaveListener) {
            mCacheSaveListener.onCacheSave(identify);
        }
    }

    /**
     * 构造包含过期标志的结果
     *
     * @param data
     * @param extraInfo
     * @return
     */
    public static HashMap<String, Object> wrapExpiredResult(Object data, Map<String, Object> extraInfo) {
        // EXPIRED is set only by this wrapper; fresh results from wrapResult carry no EXPIRED key
        // at all.
        HashMap<String, Object> wrapperResult = new HashMap<>();
        wrapperResult.put(CACHE, data);
        wrapperResult.put(EXPIRED, true);
        wrapperResult.put(CACHE_EXTRA, extraInfo);
        return wrapperResult;
    }

    /**
     * @param data
     * @return
     */
    public static HashMap<String, Object> wrapResult(Object data) {
        HashMap<String, Object> wrapperResult = new HashMap<>();
        wrapperResult.put(CACHE, data);
        return wrapperResult;
    }

    /**
     * @param data
     * @param extraInfo
     * @return
     */
    public static HashMap<String, Object> wrapResult(Object data, Map<String, Object> extraInfo) {
        HashMap<String, Object> wrapperResult = new HashMap<>();
        wrapperResult.put(CACHE, data);
        wrapperResult.put(CACHE_EXTRA, extraInfo);
        return wrapperResult;
    }

    /**
     * 清除缓存
     *
     * @param perfContext
     */
    public void cleanCache(PerfContext perfContext) {
        // Null contexts and empty identifiers are ignored; the LRU entry is removed by id and
        // mode, the disk entry by identifier only.
        if (null != perfContext) {
            String identify = perfContext.getIdentifier();
            if (!TextUtils.isEmpty(identify)) {
                String cacheMode = perfContext.getOption().cacheMode;
                mCache.remove(identify, cacheMode);
                mDiskCache.remove(identify);
            }
        }
    }

    /**
     * 清除所有缓存
     */
    public void clear() {
        mCache.removeAll();
        mDiskCache.removeAll();
        // Besides both cache layers, this also clears PerfContextManger state.
        PerfContextManger.clear();
    }

    /**
     * 获取原始数据
     *
     * @param identify
     * @return
     */
    public ItemVO getItem(String identify) {
        // Both the adapter and the LRU are resolved from the option ItemVO.create derives from the
        // identifier.
        ItemVO itemVO = ItemVO.create(identify);
        ICacheAdapter adapter = mAdapterMap.get(itemVO.option.cacheMode);
        if (null == adapter) {
            return null;
        }
        ItemVO cacheVo = null;
        cacheVo = mCache.get(itemVO.id, itemVO.option.cacheMode);
        if (null != cacheVo) {
            cacheVo = adapter.getCache(cacheVo.copy());
        }
        if (null != cacheVo) {
            long expire = System.currentTimeMillis() - cacheVo.updateTime;
            // Fixed ten-minute limit (10 × 60 × 1000 = 600000 ms), independent of the option's
            // expiry times; an item saved 11 minutes ago comes back with its metadata but all
            // three payloads null.
            if (expire > 10 * 60 * 1000L) {
                cacheVo.fullData = null;
                cacheVo.fullWebData = null;
                cacheVo.data = null;
            }
            return cacheVo;
        }
        return null;
    }

    /**
     * 判断是否有效可用
     *
     * @param perfContext
     * @return
     */
    public boolean hasValidCache(PerfContext perfContext) {
        boolean validCache = false;
        if (null == perfContext) {
            return validCache;
        }
        Option option = perfContext.getOption();
        ItemVO itemVO = new ItemVO(perfContext.getIdentifier());
        itemVO.option = option;
        ICacheAdapter adapter = mAdapterMap.get(option.cacheMode);
        // Memory is checked first; an entry older than memoryCacheExpiredTime, or one with no
        // adapter, falls through to the disk check.
        if (null != adapter) {
            ItemVO cacheVO = mCache.get(itemVO.id, option.cacheMode);
            if (null != cacheVO) {
                cacheVO = adapter.getCache(cacheVO.copy());
            }
            long memoryCacheExpiredTime = option.memoryCacheExpiredTime;
            if (null != cacheVO && System.currentTimeMillis() - cacheVO.updateTime < memoryCacheExpiredTime) {
                // 从内存中读到了数据
                return cacheVO.data != null;
            }
        }
        if (option.enableDiskCache) {
            ItemVO diskCache = mDiskCache.get(itemVO);
            long diskCacheExpiredTime = option.diskCacheExpiredTime;
            if (null != diskCache && System.currentTimeMillis() - diskCache.updateTime < diskCacheExpiredTime) {
                // A fresh disk hit is written back to the adapter and LRU, so this check has the
                // side effect of warming memory.
                saveItem(diskCache);
                return diskCache.data != null;
            }
        }
        return validCache;
    }

    /**
     * 获取缓存数据
     *
     * @param perfContext
     * @return
     */
    public HashMap<String, Object> getData(PerfContext perfContext) {
        return getData(perfContext, true);
    }

    /**
     * 获取缓存数据
     *
     * @param perfContext
     * @param isLog       是否打印cacheLog
     * @return
     */
    public HashMap<String, Object> getData(PerfContext perfContext, boolean isLog) {
        ItemVO itemVO = null;
        if (null != perfContext) {
            Option option = perfContext.getOption();
            itemVO = new ItemVO(perfContext.getIdentifier());
            itemVO.option = option;
            ICacheAdapter adapter = mAdapterMap.get(option.cacheMode);
            if (null == adapter) {
                // With no adapter the result holds a null CACHE value and disk is not tried, even
                // when disk caching is on.
                if (isLog)
                    LogCenter.log("getCacheFailed", perfContext.getBiz(), itemVO.id, "no adapter " + option.cacheMode);
                return wrapResult(null);
            }
            ItemVO cacheVO = mCache.get(itemVO.id, option.cacheMode);
            if (null != cacheVO) {
                cacheVO = adapter.getCache(cacheVO.copy());
            }
            long memoryCacheExpiredTime = option.memoryCacheExpiredTime;
            long diskCacheExpiredTime = option.diskCacheExpiredTime;
            if (null != cacheVO) {
                // Example: memoryCacheExpiredTime 60000 and updateTime 70 s ago gives 70000 <
                // 60000 false, so the expired branch runs.
                if (System.currentTimeMillis() - cacheVO.updateTime < memoryCacheExpiredTime) {
                    // 从内存中读到了数据
                    Object cacheData = cacheVO.data;
                    // Only JSONObject and JSONArray are deep-copied, by serializing and reparsing
                    // with fastjson; other data types are returned as the same reference the
                    // adapter holds.
                    if (option.enableDeepCopy) {
                        // 深拷贝
                        if (cacheVO.data instanceof JSONObject) {
                            cacheData = JSONObject.parseObject(JSONObject.toJSONString(cacheVO.data));
                        } else if (cacheVO.data instanceof JSONArray) {
                            cacheData = JSONObject.parseArray(JSONObject.toJSONString(cacheVO.data));
                        }
                    }
                    if (isLog)
                        LogCenter.log("getCacheSuccess", perfContext.getBiz(), itemVO.id, "from cache");
                    return wrapResult(cacheData, cacheVO.extraInfo);
                } else {
                    //缓存过期  删除缓存
                    mCache.remove(cacheVO.id, option.cacheMode);
                    if (isLog) {
                        LogCenter.log("getCacheFailed", perfContext.getBiz(), itemVO.id, "cache timeout");
                        LogCenter.logForUt("cacheExpired", perfContext.getBiz(), perfContext.getIdentifier(), perfContext.getUniqueId());
                    }
                    // The expired payload goes through the biz provider's conversion first; the
                    // CACHE value is null when no provider is found.
                    return wrapExpiredResult(getExpiredData(perfContext, cacheVO.data), cacheVO.extraInfo);
                }
            }
            // 从内存中没有读到数据，尝试从磁盘中读数据
            if (option.enableDiskCache) {
                ItemVO diskCache = mDiskCache.get(itemVO);
                if (null != diskCache) {
                    if (System.currentTimeMillis() - diskCache.updateTime < diskCacheExpiredTime) {
                        // A fresh disk item is promoted into the adapter and LRU before being
                        // returned, so the next read is a memory hit.
                        saveItem(diskCache);
                        if (isLog)
                            LogCenter.log("getCacheSuccess", perfContext.getBiz(), itemVO.id, "from disk");
                        return wrapResult(diskCache.data, diskCache.extraInfo);
                    } else {
                        if (isLog) {
                            LogCenter.log("getCacheFailed", perfContext.getBiz(), itemVO.id, "disk cache time out");
                            LogCenter.logForUt("cacheExpired", perfContext.getBiz(), perfContext.getIdentifier(), perfContext.getUniqueId());
                        }
                        return wrapExpiredResult(getExpiredData(perfContext, diskCache.data), diskCache.extraInfo);
                    }
                }
            }
        }
        // 内存和磁盘中均没有读到数据
        if (isLog && null != perfContext) {
            LogCenter.log("getCacheFailed", perfContext.getBiz(), itemVO.id, "cache miss");
            // A miss is logged as cacheModelEmpty when no task for this id is running and as
            // cacheEmpty when one is.
            if (!PerformanceKit.getInstance().isTaskRunning(itemVO.id)) {
                // 无缓存 & 没有正在运行的任务
                LogCenter.logForUt("cacheModelEmpty", perfContext.getBiz(), perfContext.getIdentifier(), perfContext.getUniqueId());
            } else {
                // 有任务在运行
                LogCenter.logForUt("cacheEmpty", perfContext.getBiz(), perfContext.getIdentifier(), perfContext.getUniqueId());
            }
        }
        return wrapResult(null);
    }


    public Object getExpiredData(PerfContext perfContext, Object cacheData) {
        // Returns null when the context or its biz is empty or when the created PContext has no
        // performance provider; otherwise the provider's cacheCovert result.
        if (null != perfContext && !TextUtils.isEmpty(perfContext.getBiz())) {
            PContext pContext = PContext.create(perfContext.getBiz(), null);
            pContext.init();
            if (null != pContext.getPerformanceProvider()) {
                return pContext.getPerformanceProvider().cacheCovert(perfContext.getIdentifier(), cacheData);
            }
        }
        return null;
    }

    /**
     * 刷新缓存
     *
     * @param oldVo
     */
    public void saveItem(ItemVO oldVo) {
        if (null == oldVo) {
            return;
        }
        // Items without an option, for example ones read back from disk, fall back to the default
        // option and so to its cacheMode.
        if (null == oldVo.option) {
            // 兜底使用标准option来做
            oldVo.option = Option.defaultOption();
        }
        ICacheAdapter adapter = mAdapterMap.get(oldVo.option.cacheMode);
        if (null == adapter) {
            return;
        }
        // The adapter stores the caller's object itself rather than a copy; the stripped copy made
        // afterward goes to the LRU, so oldVo keeps its payloads.
        adapter.setCache(oldVo);
        ItemVO newVo = oldVo.copy();
        newVo.data = null;
        newVo.fullWebData = null;
        newVo.fullData = null;
        mCache.put(newVo.id, newVo.option.cacheMode, newVo);
    }

    /**
     * 刷新缓存
     *
     * @param list List<ItemVO>
     */
    public void saveItemList(List<ItemVO> list) {
        // A null list is ignored; each element goes through saveItem, which skips null items and
        // items whose mode has no adapter.
        if (null != list) {
            for (ItemVO itemVO : list) {
                saveItem(itemVO);
            }
        }
    }

    /**
     * 返回当前内存中的缓存列表
     *
     * @return
     */
    public Set<String> getKeySet() {
        // Only keys currently in the in-memory LRU are returned; items present solely on disk are
        // not included.
        return mCache.getKeySet();
    }

    public Set<PerfContext> getAllCacheModels() {
        Set<PerfContext> result = new HashSet<>();
        Set<String> identifiers = getKeySet();
        if (null != identifiers) {
            for (String identifier : identifiers) {
                // Each key becomes a new context built by PerfContextManger with both extra
                // arguments null.
                result.add(PerfContextManger.createContext(identifier, null, null));
            }
        }
        return result;
    }

    /**
     * 低内存时回收内存缓存
     */
    public void onLowMemory() {
        // The status is logged before the LRU reacts, so the log shows the size before trimming.
        Log.i(TAG, "onLowMemory " + getStatusDesc());
        mCache.onLowMemory();
    }

    public String getStatusDesc() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("memory status");
        stringBuilder.append("\ncache : ");
        stringBuilder.append(mCache.getCurrentSize());
        stringBuilder.append("/");
        // 100 matches the LRU capacity passed in the constructor; with 37 entries the text ends
        // with "cache : 37/100".
        stringBuilder.append(100);
        return stringBuilder.toString();
    }
}
