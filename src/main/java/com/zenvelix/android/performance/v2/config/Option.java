/*
 * Holds cache and request settings as public mutable fields, filled either directly or through the
 * nested Builder. The Builder creates one Option up front and each setter writes into it, so
 * build() returns that same instance. Calling build() twice therefore gives one object, and
 * setters used after build() change an Option already handed out. defaultOption() is the starting
 * point for callers with no settings.
 */
package com.zenvelix.android.performance.v2.config;

import java.util.ArrayList;
import java.util.List;

public class Option {

    public long memoryCacheExpiredTime;
    public long diskCacheExpiredTime;

    public boolean enableDiskCache;
    public String cacheMode;
    /**
     * Defaults to true; setPerformanceFirst and setResourceFirst both write this one field, so the
     * later call wins.
     */
    public boolean resourceFirst = true;
    /**
     * Starts as an empty list, but setPriorityList stores whatever reference it gets, null
     * included.
     */
    public List<String> priorityList = new ArrayList<>();
    public boolean forceRefresh;
    public boolean deepCopy;
    public boolean defaultSwitchValue;
    public int requestSlice = 0;

    public boolean needFlat;
    public boolean needUrl = false;



    public static class Builder {

        /**
         * Public and created eagerly, so it can be read or changed before build().
         */
        public Option option = new Option();

        public Builder setForceRefresh(boolean forceRefresh) {
            option.forceRefresh = forceRefresh;
            return this;
        }

        public Builder setMemoryCacheExpiredTime(long memoryCacheExpiredTime) {
            option.memoryCacheExpiredTime = memoryCacheExpiredTime;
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

        public Builder setCacheMode(String cacheMode) {
            option.cacheMode = cacheMode;
            return this;
        }

        public Builder setPerformanceFirst(boolean performanceFirst) {
            option.resourceFirst = performanceFirst;
            return this;
        }
        public Builder setResourceFirst(boolean resourceFirst) {
            option.resourceFirst = resourceFirst;
            return this;
        }

        public Builder setPriorityList(List<String> priorityList) {
            option.priorityList = priorityList;
            return this;
        }

        public Builder setDeepCopy(boolean deepCopy){
            option.deepCopy = deepCopy;
            return this;
        }

        public Builder setDefaultSwitchValue(boolean defaultSwitchValue){
            option.defaultSwitchValue = defaultSwitchValue;
            return this;
        }

        public Builder setRequestSlice(int requestSlice){
            option.requestSlice = requestSlice;
            return this;
        }

        public Builder setNeedUrl(boolean needUrl) {
            option.needUrl = needUrl;
            return this;
        }

        public Option build() {
            return option;
        }
    }

    /**
     * Yields disk cache off, no forced refresh and a memory expiry of 60 * 1000 = 60000. Other
     * fields keep their declared defaults, for example diskCacheExpiredTime 0 and resourceFirst
     * true.
     */
    public static Option defaultOption() {
        Builder builder = new Builder();
        return builder.setEnableDiskCache(false)
            .setForceRefresh(false)
            .setMemoryCacheExpiredTime(60 * 1000)
            .build();
    }
}
