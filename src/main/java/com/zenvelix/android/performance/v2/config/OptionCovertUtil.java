/*
 * Converts this package's Option into the Option type of the performancev2 config package,
 * resolving an unset cache mode from the biz's configured store priority.
 */
package com.zenvelix.android.performance.v2.config;

import android.text.TextUtils;

import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.config.ConfigCenter;

public class OptionCovertUtil {

    public static com.zenvelix.android.performancev2.config.Option convert2V2Option(String biz, Option option){
        // Null in gives null out, so callers must handle a missing converted option.
        if(option == null){
            return null;
        }
        String cacheMode = option.cacheMode;
        // When cacheMode is null or empty, a biz with StorePriority.HIGH gets "full" and any other
        // priority gets "default"; a non-empty mode passes through unchanged.
        if (TextUtils.isEmpty(cacheMode)) {
            if(PagePerformanceKit.getInstance().getConfigCenter().getStorePriority(biz)== ConfigCenter.StorePriority.HIGH){
                cacheMode = "full";
            } else {
                cacheMode = "default";
            }
        }
        // priorityList, needFlat and needUrl are not copied; every other field maps one to one.
        com.zenvelix.android.performancev2.config.Option v2Option = new com.zenvelix.android.performancev2.config.Option.Builder()
                .setCacheMode(cacheMode)
                .setResourceFirst(option.resourceFirst)
                .setEnableDeepCopy(option.deepCopy)
                .setEnableDiskCache(option.enableDiskCache)
                .setForceRefresh(option.forceRefresh)
                .setRequestSlice(option.requestSlice)
                .setMemoryCacheExpiredTime(option.memoryCacheExpiredTime)
                .setDiskCacheExpiredTime(option.diskCacheExpiredTime)
                .setDefaultSwitchValue(option.defaultSwitchValue)
                .build();

        return v2Option;
    }
}
