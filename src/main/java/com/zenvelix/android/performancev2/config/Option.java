/*
 * Holds one scenario's request and cache settings in public fields and fills them from a loosely
 * typed map. updateFromMap changes an existing instance in place, while parseFromMap builds a new
 * one through Builder. Both read the same keys and parse each value from its toString() form. Both
 * keep the field's earlier value when a key is missing, null or fails to parse. toMap writes every
 * field back under the same keys, so its output can be fed to either reader, and Builder mutates a
 * single Option that build() hands out as is.
 */
package com.zenvelix.android.performancev2.config;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 小场景化配置
 * 将参数按场景聚类
 */
public class Option implements Serializable {
    private static final String TAG = "Option";

    /**
     * Map keys shared by updateFromMap, parseFromMap and toMap, so renaming one changes the
     * external format in all three. The memory expiry is stored under "cacheExpiredTime", not
     * under a name matching its field.
     */
    private static final String REQUEST_SLICE = "requestSlice";
    private static final String CACHE_MODE = "cacheMode";
    private static final String NEED_URL = "needUrl";
    private static final String REQUEST_MAX_COUNT = "requestMaxCount";
    private static final String RESOURCE_FIRST = "resourceFirst";
    private static final String ENABLE_DEEP_COPY = "enableDeepCopy";
    private static final String ENABLE_DISK_CACHE = "enableDiskCache";
    private static final String DISK_CACHE_EXPIRED_TIME = "diskCacheExpiredTime";
    private static final String MEMORY_CACHE_EXPIRED_TIME = "cacheExpiredTime";
    private static final String FORCE_REFRESH = "forceRefresh";
    private static final String ENABLE_ASYNC = "enableAsync";
    private static final String ENABLE_ACTION_LOG = "enableActionLog";
    private static final String REQUEST_MODE = "requestMode";
    private static final String DEFAULT_SWITCH_VALUE = "defaultSwitchValue";
    private static final String REQUEST_CHECK = "requestCheck";
    public boolean forceRefresh;//强制刷新
    public boolean enableDiskCache;//是否允许读取磁盘缓存
    public boolean enableDeepCopy;//是否允许深拷贝
    public boolean needUrl;//是否包含url
    /**
     * Defaults count milliseconds, since SECOND is 1000: 3 * DAY is 259,200,000 and 30 * MINUTE
     * below is 1,800,000. DAY is declared further down, but as a constant variable its value is
     * already fixed here.
     */
    public long diskCacheExpiredTime = 3 * DAY;
    public long memoryCacheExpiredTime = 30 * MINUTE;
    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    public boolean enableAsync = true;
    public boolean enableActionLog = true;
    /**
     * Only this exact, case-sensitive value of requestMode makes isMultiMode return true.
     */
    public static final String REQUEST_MODE_MULTIPLE = "multiple";
    public int requestSlice = 0;
    public String cacheMode = "default";
    /**
     * Null until set. toMap then stores a null value, which both readers skip, so it stays null
     * after a round trip.
     */
    public String requestMode;
    public boolean resourceFirst = true;
    public int requestMaxCount;
    public boolean requestCheck = false;

    //默认值，开关未配置时生效
    public boolean defaultSwitchValue = false;

    /**
     * TextUtils.equals treats null as unequal to "multiple", so an unset requestMode gives false
     * instead of throwing.
     */
    public boolean isMultiMode() {
        return TextUtils.equals(REQUEST_MODE_MULTIPLE, requestMode);
    }

    /**
     * Overwrites only the fields whose key is present with a non-null value; all others keep what
     * this instance already had, and a null map changes nothing. Each key has its own try block,
     * so one bad value is logged and skipped without stopping the rest.
     */
    public void updateFromMap(Map<String, Object> optionMap) {
        if (optionMap == null) {
            return;
        }
        if (optionMap.get(REQUEST_SLICE) != null) {
            try {
                // Parsing goes through toString(), so an Integer 5 and the String "5" both work. A
                // value such as "5.0" or a Double throws NumberFormatException, which leaves
                // requestSlice unchanged.
                requestSlice = Integer.parseInt(optionMap.get(REQUEST_SLICE).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }

        if (optionMap.get(FORCE_REFRESH) != null) {
            try {
                // Boolean.parseBoolean does not throw: it yields true only for "true" in any
                // letter case, so a value like "1" or "yes" sets the flag to false.
                forceRefresh = Boolean.parseBoolean(optionMap.get(FORCE_REFRESH).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (optionMap.get(DEFAULT_SWITCH_VALUE) != null) {
            try {
                defaultSwitchValue = Boolean.parseBoolean(optionMap.get(DEFAULT_SWITCH_VALUE).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (optionMap.get(ENABLE_ASYNC) != null) {
            try {
                enableAsync = Boolean.parseBoolean(optionMap.get(ENABLE_ASYNC).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (optionMap.get(ENABLE_ACTION_LOG) != null) {
            try {
                enableActionLog = Boolean.parseBoolean(optionMap.get(ENABLE_ACTION_LOG).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        // The shared cacheExpiredTime key sets both expiries, and it must be read before the disk
        // key so that a separate diskCacheExpiredTime can override it. Example: {cacheExpiredTime:
        // 60000, diskCacheExpiredTime: 86400000} ends with memory 60000 and disk 86400000.
        if (optionMap.get(MEMORY_CACHE_EXPIRED_TIME) != null) {
            try {
                // Parsed once before either assignment, so a bad value leaves both expiries
                // untouched.
                long cacheExpiredTime = Long.parseLong(optionMap.get(MEMORY_CACHE_EXPIRED_TIME).toString());
                this.memoryCacheExpiredTime = cacheExpiredTime;
                this.diskCacheExpiredTime = cacheExpiredTime;
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }

        if (optionMap.get(DISK_CACHE_EXPIRED_TIME) != null) {
            try {
                diskCacheExpiredTime = Long.parseLong(optionMap.get(DISK_CACHE_EXPIRED_TIME).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }

        if (optionMap.get(ENABLE_DISK_CACHE) != null) {
            try {
                enableDiskCache = Boolean.parseBoolean(optionMap.get(ENABLE_DISK_CACHE).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }


        if (optionMap.get(ENABLE_DEEP_COPY) != null) {
            try {
                enableDeepCopy = Boolean.parseBoolean(optionMap.get(ENABLE_DEEP_COPY).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (optionMap.get(CACHE_MODE) != null) {
            try {
                // Any object's toString() is taken as the mode, with no check against known
                // values.
                cacheMode = optionMap.get(CACHE_MODE).toString();
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }

        if (optionMap.get(REQUEST_MAX_COUNT) != null) {
            try {
                requestMaxCount = Integer.parseInt(optionMap.get(REQUEST_MAX_COUNT).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (optionMap.get(REQUEST_MODE) != null) {
            try {
                requestMode = optionMap.get(REQUEST_MODE).toString();
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (optionMap.get(NEED_URL) != null) {
            try {
                needUrl = Boolean.parseBoolean(optionMap.get(NEED_URL).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (optionMap.get(RESOURCE_FIRST) != null) {
            try {
                resourceFirst = Boolean.parseBoolean(optionMap.get(RESOURCE_FIRST).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
        if (optionMap.get(REQUEST_CHECK) != null) {
            try {
                requestCheck = Boolean.parseBoolean(optionMap.get(REQUEST_CHECK).toString());
            } catch (Exception e) {
                Log.e(TAG, "updateFromMap: ", e);
            }
        }
    }

    /**
     * 默认配置
     */
    public static Option defaultOption() {
        // Starts from a fresh Option, so unset fields keep their initializers. The other chained
        // values equal those initializers, which leaves the memory expiry as the only change: 1 *
        // MINUTE is 60,000 ms instead of 30 minutes. The disk expiry stays three days.
        return new Builder()
                .setCacheMode("default")
                .setEnableAsync(true)
                .setMemoryCacheExpiredTime(1 * MINUTE)
                .setEnableDiskCache(false)
                .setForceRefresh(false)
                .build();
    }

    /**
     * Returns a new Option instead of changing one. With a null map it returns defaultOption();
     * otherwise it starts from a fresh Builder. Fields missing from the map then take the field
     * initializers, e.g. a 30-minute memory expiry instead of defaultOption's one minute.
     */
    public static Option parseFromMap(Map<String, Object> optionMap) {
        Option option = defaultOption();
        if (optionMap == null) {
            return option;
        }
        Builder builder = new Builder();
        if (optionMap.get(REQUEST_SLICE) != null) {
            try {
                builder.setRequestSlice(Integer.parseInt(optionMap.get(REQUEST_SLICE).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        if (optionMap.get(FORCE_REFRESH) != null) {
            try {
                builder.setForceRefresh(Boolean.parseBoolean(optionMap.get(FORCE_REFRESH).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        if (optionMap.get(ENABLE_ASYNC) != null) {
            try {
                builder.setEnableAsync(Boolean.parseBoolean(optionMap.get(ENABLE_ASYNC).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }

        if (optionMap.get(DEFAULT_SWITCH_VALUE) != null) {
            try {
                builder.setDefaultSwitchValue(Boolean.parseBoolean(optionMap.get(DEFAULT_SWITCH_VALUE).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        if (optionMap.get(ENABLE_ACTION_LOG) != null) {
            try {
                builder.setEnableActionLog(Boolean.parseBoolean(optionMap.get(ENABLE_ACTION_LOG).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        // Same order as updateFromMap: the shared key sets both expiries first, and the disk key
        // read after it decides the final disk value.
        if (optionMap.get(MEMORY_CACHE_EXPIRED_TIME) != null) {
            try {
                long cacheExpiredTime = Long.parseLong(optionMap.get(MEMORY_CACHE_EXPIRED_TIME).toString());
                builder.setMemoryCacheExpiredTime(cacheExpiredTime);
                builder.setDiskCacheExpiredTime(cacheExpiredTime);
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }

        if (optionMap.get(DISK_CACHE_EXPIRED_TIME) != null) {
            try {
                builder.setDiskCacheExpiredTime(Long.parseLong(optionMap.get(DISK_CACHE_EXPIRED_TIME).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        if (optionMap.get(ENABLE_DISK_CACHE) != null) {
            try {
                builder.setEnableDiskCache(Boolean.parseBoolean(optionMap.get(ENABLE_DISK_CACHE).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }

        if (optionMap.get(ENABLE_DEEP_COPY) != null) {
            try {
                builder.setEnableDeepCopy(Boolean.parseBoolean(optionMap.get(ENABLE_DEEP_COPY).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        if (optionMap.get(CACHE_MODE) != null) {
            try {
                builder.setCacheMode(optionMap.get(CACHE_MODE).toString());
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }

        if (optionMap.get(REQUEST_MAX_COUNT) != null) {
            try {
                builder.setRequestMaxCount(Integer.parseInt(optionMap.get(REQUEST_MAX_COUNT).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        if (optionMap.get(REQUEST_MODE) != null) {
            try {
                builder.setRequestMode(optionMap.get(REQUEST_MODE).toString());
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        if (optionMap.get(NEED_URL) != null) {
            try {
                builder.setNeedUrl(Boolean.parseBoolean(optionMap.get(NEED_URL).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        if (optionMap.get(RESOURCE_FIRST) != null) {
            try {
                builder.setResourceFirst(Boolean.parseBoolean(optionMap.get(RESOURCE_FIRST).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        if (optionMap.get(REQUEST_CHECK) != null) {
            try {
                builder.setRequestCheck(Boolean.parseBoolean(optionMap.get(REQUEST_CHECK).toString()));
            } catch (Exception e) {
                Log.e(TAG, "parseFromMap: ", e);
            }
        }
        option = builder.build();

        return option;
    }

    /**
     * Writes all fifteen keys on every call, with primitives boxed, into a new HashMap each time.
     * Passing the result back to parseFromMap restores both expiries, because the disk key is read
     * after the shared one.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> optionMap = new HashMap<>();
        optionMap.put(CACHE_MODE, cacheMode);
        optionMap.put(REQUEST_MAX_COUNT, requestMaxCount);
        optionMap.put(REQUEST_MODE, requestMode);
        optionMap.put(NEED_URL, needUrl);
        optionMap.put(RESOURCE_FIRST, resourceFirst);
        optionMap.put(ENABLE_DEEP_COPY, enableDeepCopy);
        optionMap.put(ENABLE_DISK_CACHE, enableDiskCache);
        optionMap.put(DISK_CACHE_EXPIRED_TIME, diskCacheExpiredTime);
        optionMap.put(MEMORY_CACHE_EXPIRED_TIME, memoryCacheExpiredTime);
        optionMap.put(ENABLE_ASYNC, enableAsync);
        optionMap.put(ENABLE_ACTION_LOG, enableActionLog);
        optionMap.put(REQUEST_SLICE, requestSlice);
        optionMap.put(FORCE_REFRESH, forceRefresh);
        optionMap.put(DEFAULT_SWITCH_VALUE, defaultSwitchValue);
        optionMap.put(REQUEST_CHECK, requestCheck);
        return optionMap;
    }

    /**
     * Each setter writes straight into the one Option created by the constructor and returns this
     * for chaining.
     */
    public static class Builder {
        public Option option;

        public Builder() {
            option = new Option();
        }

        public Builder setRequestMaxCount(int requestMaxCount) {
            option.requestMaxCount = requestMaxCount;
            return this;
        }

        public Builder setForceRefresh(boolean forceRefresh) {
            option.forceRefresh = forceRefresh;
            return this;
        }

        public Builder setMemoryCacheExpiredTime(long cacheExpiredTime) {
            option.memoryCacheExpiredTime = cacheExpiredTime;
            return this;
        }

        public Builder setDiskCacheExpiredTime(long diskCacheExpiredTime) {
            option.diskCacheExpiredTime = diskCacheExpiredTime;
            return this;
        }

        public Builder setEnableDiskCache(boolean enableDiskCache) {
            option.enableDiskCache = enableDiskCache;
            return this;
        }

        public Builder setEnableDeepCopy(boolean enableDeepCopy) {
            option.enableDeepCopy = enableDeepCopy;
            return this;
        }

        public Builder setNeedUrl(boolean needUrl) {
            option.needUrl = needUrl;
            return this;
        }

        public Builder setResourceFirst(boolean resourceFirst) {
            option.resourceFirst = resourceFirst;
            return this;
        }

        public Builder setDefaultSwitchValue(boolean defaultSwitchValue) {
            option.defaultSwitchValue = defaultSwitchValue;
            return this;
        }

        public Builder setRequestSlice(int requestSlice) {
            option.requestSlice = requestSlice;
            return this;
        }

        public Builder setCacheMode(String cacheMode) {
            option.cacheMode = cacheMode;
            return this;
        }

        public Builder setEnableAsync(boolean enableAsync) {
            option.enableAsync = enableAsync;
            return this;
        }

        public Builder setEnableActionLog(boolean enableActionLog) {
            option.enableActionLog = enableActionLog;
            return this;
        }

        public Builder setRequestMode(String requestMode) {
            option.requestMode = requestMode;
            return this;
        }

        public Builder setRequestCheck(boolean requestCheck) {
            option.requestCheck = requestCheck;
            return this;
        }

        /**
         * Returns the same instance the setters modify, not a copy, so calling a setter after
         * build() also changes the Option already handed out.
         */
        public Option build() {
            return option;
        }
    }
}
