// Stand-in for the config centre SDK's (com.taobao.wswitch) freshness checks: a token or config group is
// missed once its cache time has passed since its last update.
package com.taobao.wswitch.util;

import com.taobao.wswitch.constant.ConfigConstant;
import com.taobao.wswitch.model.ValidConfig;

public class VersionUtil {

    public static boolean isCurVersionMiss(ValidConfig config) {
        if (config == null) {
            return true;
        }
        Long period = config.getSyncPeriod();
        long cacheTime = period == null || period <= 0 ? ConfigConstant.LOCAL_CONFIG_CACHE_TIME : period;
        return isCurVersionMiss(config.getLastUpdateTime(), System.currentTimeMillis(), cacheTime);
    }

    public static boolean isCurVersionMiss(long lastUpdateTime, long now, long cacheTime) {
        return lastUpdateTime <= 0 || now - lastUpdateTime > cacheTime;
    }
}
