/*
 * Process-wide facade over a ZenvelixCacheManager that stores strings, byte arrays and
 * Serializable objects under string keys. getInstance lazily creates the single instance, and init
 * must then build the manager; until it does, every read and write is a no-op that returns a
 * default. Each call catches exceptions and logs them through TrackCacheUtils instead of throwing.
 * putToCacheByOrangeConfig ties it to the network layer: a remote per-request config decides the
 * expiry and whether a response is cached on disk or only in memory.
 */
package mivevan.android.fusion.mtop.cache;

import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.Serializable;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class ZenvelixCache {

    private static final String TAG = "ZenvelixCache";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ZenvelixCache mZenvelixCache;
    private ZenvelixCacheManager mCacheManager;

    public static ZenvelixCache getInstance() {
        if (null == mZenvelixCache) {
            synchronized (ZenvelixCache.class) {
                if (null == mZenvelixCache) {
                    mZenvelixCache = new ZenvelixCache();
                }
            }
        }
        return mZenvelixCache;
    }

    /**
     * A null builder means all defaults. The cache directory sits under the app's cache dir, and a
     * failed mkdirs is only logged while setup goes on. The manager is created once, so later init
     * calls with other settings leave it unchanged.
     */
    public void init(Builder builder) {
        try {
            if (builder == null) {
                builder = new Builder();
            }
            File cacheDir = new File(StaticContext.context().getCacheDir(), builder.path);
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                TrackCacheUtils.zenvelixCommonOff(TAG, "can't make dirs in " + cacheDir.getAbsolutePath());
            }
            if (mCacheManager == null) {
                mCacheManager = new ZenvelixCacheManager(cacheDir, builder.memoryCacheMaxSize, builder.time, builder.size);
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
    }

    /**
     * Applies count, time and a transformed path to the existing manager and does nothing before
     * init; a null builder applies the MtopBuilder defaults.
     */
    public void setCacheInfo(MtopBuilder mtopBuilder) {
        try {
            if (mCacheManager != null) {
                if (mtopBuilder == null) {
                    mtopBuilder = new MtopBuilder();
                }
                mCacheManager.setCacheInfo(mtopBuilder.count, mtopBuilder.time, ZenvelixCacheUtils.encryptString(mtopBuilder.path));
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
    }

    public void put(String key, String value) {
        try {
            if (mCacheManager != null) {
                mCacheManager.put(key, value);
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
    }

    public String getString(String key) {
        try {
            if (mCacheManager != null) {
                return mCacheManager.getString(key);
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
        // Empty string, not null, is the result both before init and after a caught exception.
        return "";
    }

    public void put(String key, byte[] value) {
        try {
            if (mCacheManager != null) {
                mCacheManager.put(key, value);
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
    }

    public void putOnlyMemory(String key, byte[] value) {
        try {
            if (mCacheManager != null) {
                mCacheManager.putOnlyMemory(key, value);
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
    }

    public byte[] getBinary(String key) {
        try {
            if (mCacheManager != null) {
                return mCacheManager.getBinary(key);
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
        return null;
    }

    public void put(String key, Serializable obj) {
        try {
            if (mCacheManager != null) {
                mCacheManager.put(key, obj);
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
    }

    public Object getObject(String key) {
        try {
            if (mCacheManager != null) {
                return mCacheManager.getObject(key);
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
            return null;
        }
        return new Object();
    }

    public void clear() {
        try {
            if (mCacheManager != null) {
                mCacheManager.clear();
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
    }

    public void saveToDisk() {
        try {
            if (mCacheManager != null) {
                mCacheManager.saveToDisk();
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
    }

    public long getCacheTime() {
        try {
            if (mCacheManager != null) {
                return mCacheManager.getCacheTime();
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
        // Falls back to the current time when there is no manager or the call fails.
        return System.currentTimeMillis();
    }

    /**
     * Acts only when RemoteCacheConfigManager returns a config for the request. The key is the
     * lowercased API name followed by the lowercased version, e.g. "Mtop.Item.Get" and "1.0" give
     * "mtop.item.get1.0". Cache info is set first with count 1, the config's offline expiry and no
     * path.
     */
    public void putToCacheByOrangeConfig(MtopRequest request,MtopResponse response){
        ZenvelixCacheConfig config=RemoteCacheConfigManager.getRemoteConfig(request);
        if(config!=null){
            ZenvelixCache.MtopBuilder mtopBuilder = new ZenvelixCache.MtopBuilder();
            mtopBuilder.time(config.getOfflineExpire());
            mtopBuilder.count(1);
            setCacheInfo(mtopBuilder);
            if(config.isNeedDiskCache()){
                put(request.getApiName().toLowerCase()+ request.getVersion().toLowerCase(),response.getBytedata());
            }else{
                putOnlyMemory(request.getApiName().toLowerCase()+ request.getVersion().toLowerCase(),response.getBytedata());
            }
        }
    }


    /**
     * Per-request cache settings for setCacheInfo: time defaults to -1, count to 10 and path to
     * null.
     */
    public static class MtopBuilder{
        public int time = -1;
        private int count = 10;
        private String path;

        public MtopBuilder time(int time) {
            this.time = time;
            return this;
        }
        public MtopBuilder count(int count) {
            this.count = count;
            return this;
        }
        public MtopBuilder path(String path){
            this.path = path;
            return this;
        }
    }

    /**
     * Settings for init: time -1, disk size 10 * 1024 * 1024 = 10485760, directory name
     * "offlinefcache", and a memory limit derived from the heap.
     */
    public static class Builder{
        public int time = -1;
        private int size = 10 * 1024 * 1024;
        private String path = "offlinefcache";
        /**
         * Max heap in KiB. It must be declared before memoryCacheMaxSize, whose initializer reads
         * it.
         */
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        /**
         * One thirtieth of the heap in KiB, e.g. a 256 MiB heap gives 262144 / 30 = 8738.
         */
        private int memoryCacheMaxSize = maxMemory / 30;

        public Builder time(int time){
            this.time = time;
            return this;
        }
        public Builder size(int size){
            this.size = size;
            return this;
        }
        public Builder path(String path){
            this.path = path;
            return this;
        }
        public Builder memoryCacheMaxSize(int memoryCacheMaxSize){
            this.memoryCacheMaxSize = memoryCacheMaxSize;
            return this;
        }
    }
}
