package com.zenvelix.android.performance.config;

import mivevan.android.uniapi.UniApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mtopsdk.mtop.global.SDKUtils;

/**
 * Static helpers that each send one commit event through the user tracker; every value goes into a
 * string map, so callers pass ids and codes already as text.
 */
public class TrackUtil {

    /**
     * onPreviewCacheHit
     *
     * @param biz       biz
     * @param id        id
     * @param sourcePsm sourceSpm
     */
    public static void onPreviewCacheHit(String biz, String id, String sourcePsm) {

        HashMap<String, String> map = new HashMap<>();
        map.put("biz", biz);
        map.put("id", id);
        map.put("sourceSpm", sourcePsm);
        // The event is named after a plain cache hit; the full-cache hit has its own event below.
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_PreviewCacheHit", null, map);

    }

    /**
     * fetchPreviewCache
     *
     * @param biz biz
     * @param id  id
     */
    public static void fetchPreviewCache(String biz, String id) {

        HashMap<String, String> map = new HashMap<>();
        map.put("biz", biz);
        map.put("id", id);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_FetchPreviewCache", null, map);

    }

    /**
     * fetchPreviewData
     *
     * @param ids ids
     */
    public static void fetchPreviewData(String ids) {

        HashMap<String, String> map = new HashMap<>();
        map.put("ids", ids);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_FetchPreviewData", null, map);

    }

    /**
     * parsePreviewData
     *
     * @param biz biz
     */
    public static void parsePreviewData(String biz) {

        HashMap<String, String> map = new HashMap<>();
        map.put("biz", biz);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_ParsePreviewData", null, map);

    }

    /**
     * onPreviewFullCacheHit
     *
     * @param biz       biz
     * @param id        id
     * @param sourcePsm sourceSpm
     */
    public static void onPreviewFullCacheHit(String biz, String id, String sourcePsm) {

        HashMap<String, String> map = new HashMap<>();
        map.put("biz", biz);
        map.put("id", id);
        map.put("sourceSpm", sourcePsm);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_PreviewFullCacheHit", null, map);

    }


    /**
     * onPreviewFullCacheMiss
     *
     * @param biz       biz
     * @param id        id
     * @param sourcePsm sourceSpm
     * @param reason    reason
     */
    public static void onPreviewFullCacheMiss(String biz, String id, String sourcePsm, String reason) {

        HashMap<String, String> map = new HashMap<>();
        map.put("biz", biz);
        map.put("id", id);
        map.put("sourceSpm", sourcePsm);
        map.put("reason", reason);
        // This full-cache miss reports under the PreviewCacheMiss event name, not a name with
        // "Full" in it, so queries on that event also count these misses.
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_PreviewCacheMiss", null, map);

    }

    /**
     * fetchPreviewCacheWeb
     *
     * @param biz biz
     * @param id  id
     */
    public static void fetchPreviewCacheWeb(String biz, String id) {

        HashMap<String, String> map = new HashMap<>();
        map.put("biz", biz);
        map.put("id", id);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_FetchPreviewCacheWeb", null, map);

    }

    /**
     * onPreviewFullCacheHitWeb
     *
     * @param biz       biz
     * @param id        id
     * @param sourcePsm sourceSpm
     */
    public static void onPreviewFullCacheHitWeb(String biz, String id, String sourcePsm) {

        HashMap<String, String> map = new HashMap<>();
        map.put("biz", biz);
        map.put("id", id);
        map.put("sourceSpm", sourcePsm);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_PreviewFullCacheHitWeb", null, map);

    }

    /**
     * onPreviewCacheHitWeb
     *
     * @param biz       biz
     * @param id        id
     * @param sourcePsm sourceSpm
     */
    public static void onPreviewCacheHitWeb(String biz, String id, String sourcePsm) {

        HashMap<String, String> map = new HashMap<>();
        map.put("biz", biz);
        map.put("id", id);
        map.put("sourceSpm", sourcePsm);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_PreviewCacheHitWeb", null, map);

    }

    /**
     * saveCache
     *
     * @param biz  biz
     * @param id   id
     * @param type type
     */
    public static void saveCache(String biz, String id, String type) {

        HashMap<String, String> map = new HashMap<>();
        map.put("biz", biz);
        // Cache events put the id under "keyId", while the preview events use "id".
        map.put("keyId", id);
        map.put("type", type);
        // The time comes from the mtop SDK corrected clock, not the raw device clock, so startTime
        // and startDate agree with each other.
        long currentTime = SDKUtils.getCorrectionTimeMillis();
        map.put("startTime", currentTime + "");
        Date date = new Date();
        date.setTime(currentTime);
        // A new formatter is built on each call; it uses the device's default time zone, so
        // startDate is local time while startTime stays epoch milliseconds.
        String currentDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        map.put("startDate", currentDateStr);
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_SaveCache", null, map);

    }

    /**
     * getCache
     *
     * @param biz          biz
     * @param id           id
     * @param type         type
     * @param period       period
     * @param readHitCache whether the cache is valid
     */
    public static void getCache(String biz, String id, String type, long period, boolean readHitCache) {

        // Logs a cache read with its period and validity flag, for example period 3600000 and
        // cacheValid "true".
        HashMap<String, String> map = new HashMap<>();
        map.put("biz", biz);
        map.put("keyId", id);
        map.put("type", type);
        long currentTime = SDKUtils.getCorrectionTimeMillis();
        map.put("startTime", currentTime + "");
        Date date = new Date();
        date.setTime(currentTime);
        String currentDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        map.put("startDate", currentDateStr);
        map.put("period", String.valueOf(period));
        map.put("cacheValid", String.valueOf(readHitCache));
        // The read is committed under the same ZenvelixPerformance_SaveCache event name as
        // saveCache, so the two are told apart only by the extra period and cacheValid fields.
        UniApi.getUserTracker().trackCommitEvent("ZenvelixPerformance_SaveCache", null, map);

    }
}
