/*
 * Times how long the map takes to load by timing the key "map loading" through AnnualRing, then
 * reports the result through the UniApi user tracker as a commit event under MODULE. The event
 * carries map_type, a region label chosen by ZenvelixMapSDK.isAbroad(), and open_map_time.
 */
package com.zenvelix.map.internal;

import com.zenvelix.map.ZenvelixMapSDK;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图耗时监测工具，使用的是 UT
 */
public class MapMonitor {

    private static final String MAP_TYPE_MAINLAND = "中国大陆";
    private static final String MAP_TYPE_OTHER = "港澳台及其他地区";
    private static final String MAP_TYPE = "map_type";
    private static final String OPEN_MAP_TIME = "open_map_time";
    // 埋点事件模块名
    public static final String MODULE = "ZenvelixMap";

    private static String mapType() {
        return ZenvelixMapSDK.isAbroad() ? MAP_TYPE_OTHER : MAP_TYPE_MAINLAND;
    }

    /**
     * 开始记录加载耗时
     */
    public static void startLoadingMap() {
        AnnualRing.start("map loading");
    }

    /**
     * 记录加载耗时完毕
     */
    public static void stopLoadingMap() {
        // If startLoadingMap was never called, time is -1 (NOT_RECORD), and it is still sent as
        // "-1".
        long time = AnnualRing.stop("map loading");
        UniApi.getLogger().d("MapMonitor", "load time is " + time);
        Map<String, String> params = new HashMap<>();
        params.put(MAP_TYPE, mapType());
        params.put(OPEN_MAP_TIME, String.valueOf(time));
        UniApi.getUserTracker().trackCommitEvent(MODULE, null, params);
    }
}
