/*
 * Measures elapsed wall-clock milliseconds for named periods. start stores the current time under
 * the name in a static concurrent map shared by all callers. stop returns the time since that
 * stored start, or NOT_RECORD (-1) if the name was never started.
 */
package com.zenvelix.map.internal;

import mivevan.android.uniapi.UniApi;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 地图耗时检测
 */
public class AnnualRing {

    /**
     * 这次测量不记录耗时
     */
    public static final long NOT_RECORD = -1;

    // key 指标 value 开始计时的时间戳
    private static ConcurrentHashMap<String, Long> annualRings = new ConcurrentHashMap<>(3, 0.75f);

    /**
     * 开始计时
     */
    public static void start(String period) {
        UniApi.getLogger().d("AnnualRing", "start " + period);
        // A second start with the same name replaces the earlier timestamp. Entries are never
        // removed, so a later stop with the same name measures again from the same start.
        annualRings.put(period, System.currentTimeMillis());
    }

    /**
     * 结束计时
     */
    public static long stop(String period) {
        UniApi.getLogger().d("AnnualRing", "stop " + period);
        long now = System.currentTimeMillis();
        UniApi.getLogger().d("AnnualRing", "contains " + period + "? " + annualRings.containsKey(period));
        if (annualRings.containsKey(period)) {
            return now - annualRings.get(period);
        }
        return NOT_RECORD;
    }
}
