/*
 * Reports each newly seen screenshot as a tracking event. onScreenshot skips paths it has already
 * handled and records the detection time. It then asks DataProvider for the last "pv" action and
 * pulls page fields out of it with getUniquePageBizParams. Those fields, the login nick and the
 * suspect flag go to trackUpload, which builds the parameter map on the global executor and
 * commits it. The only state shared between calls is the path cache used by onScreenshot.
 */
package com.taobao.trip.common.app.screenshot;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.DataProvider;
import com.taobao.trip.common.util.CiaUtils;
import com.taobao.trip.common.util.Utils;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 截屏事件监控 - 埋点上报
 *
 */
public class ZenvelixScreenshotTrackImpl implements ScreenshotManager.OnScreenshotListener {
    private static final String TAG = "ZenvelixScreenshotTrack";

    /**
     * Holds up to 100 recent paths so that repeated callbacks for the same file report once; a
     * path evicted from the cache would be reported again.
     */
    private LruCache<String, Boolean> screenshotPathCache = new LruCache<>(100);

    private Handler handler = new Handler(Looper.getMainLooper());

    private static final boolean DEBUG = false;

    @Override
    public void onScreenshot(String screenshotPath, boolean isSuspect) {
        // A cached path means this screenshot was already handled, so return before any lookup or
        // upload.
        if (screenshotPathCache.get(screenshotPath) != null) {
            return;
        }
        screenshotPathCache.put(screenshotPath, true);
        // The time is taken here, at detection, rather than when the asynchronous callback or the
        // upload runs.
        final String trackTime = System.currentTimeMillis() + "";

        DataProvider.getLastAction("pv", new DataProvider.ActionsCallBack() {
            @Override
            public void onDataCallBack(JSONArray array) {
                JSONObject jsonObject = getUniquePageBizParams(array);
                String userName = UniApi.getLogin().getUserNick();
                // When no fields could be extracted, goodId, orderId and spm are all null and are
                // still sent as null values.
                String goodId = jsonObject != null ? jsonObject.getString("goodId") : null;
                String orderId = jsonObject != null ? jsonObject.getString("orderId") : null;
                String spm = jsonObject != null ? jsonObject.getString("spm") : null;
                trackUpload("screenShot", userName, trackTime, goodId, orderId, spm, isSuspect);
            }
        });
    }

    /**
     * Walks array[0].list[0] and returns null if any step is missing or empty; otherwise the
     * result holds "scene" as spm plus any parsed page parameters.
     */
    private JSONObject getUniquePageBizParams(JSONArray array) {
        if (array == null || array.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = array.getJSONObject(0);
        if (jsonObject == null) {
            return null;
        }
        JSONArray items = jsonObject.getJSONArray("list");
        if (items == null || items.isEmpty()) {
            return null;
        }
        JSONObject itemJsonObject = items.getJSONObject(0);
        if (itemJsonObject == null) {
            return null;
        }
        String bizArgKVS = itemJsonObject.getString("bizArgKVS");
        String spm = itemJsonObject.getString("scene");
        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(spm)) {
            result.put("spm", spm);
        }
        JSONObject bizArgJsonObject = JSON.parseObject(bizArgKVS);
        if (bizArgJsonObject == null) {
            return result;
        }
        String pageBiz = bizArgJsonObject.getString("uniquePageBizParams");
        // The camelCase key is used as it stands; only the snake_case fallback is URL-decoded
        // before parsing.
        if (TextUtils.isEmpty(pageBiz)) {
            pageBiz = bizArgJsonObject.getString("unique_page_biz_params");
            if (!TextUtils.isEmpty(pageBiz)) {
                pageBiz = Utils.decodeURL(pageBiz);
            }
        }
        JSONObject pageBizJsonObject = JSON.parseObject(pageBiz);
        if (pageBizJsonObject != null) {
            // Merged after spm, so an "spm" key inside the page parameters replaces the scene
            // value.
            result.putAll(pageBizJsonObject);
        }
        return result;
    }

    // 截屏监控埋点上报
    private void trackUpload(final String trackEvent, final String userName, final String trackTime, final String goodId, final String orderId,
                             final String spm, final boolean isSuspect) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("userName", userName);
                map.put("trackTime", trackTime);
                map.put("goodId", goodId);
                map.put("orderId", orderId);
                map.put("spm", spm);
                map.put("isSuspect", String.valueOf(isSuspect));
                // Added last, so any CIA argument with the same key overwrites the fields set
                // above.
                map.putAll(CiaUtils.getCiaArgs("screen_shot_record"));
                UniApi.getUserTracker().trackCommitEvent(trackEvent, "zenvelix_anti_cheat", map);
                UniApi.getLogger().d(TAG, trackEvent + " | " + map.toString());
            }
        });
    }

}
