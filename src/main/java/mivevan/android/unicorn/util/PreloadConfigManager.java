/*
 * Keeps two preload configs that are fetched by rid in one mtop call: a multi-tab array, and an
 * SSR preload object holding ssr_preload_config and ssr_preload_urls arrays. The singleton's
 * constructor loads the cached SSR config and registers config-center listeners that call
 * requestDataFromMtop. The response is parsed on a background thread, both results are written to
 * cache files, and the SSR part goes to applySSRConfig. applySSRConfig adds any entries set
 * through setOtherSSRConfig, stores the result in ConfigManager and rebuilds RequestManager's
 * manifest, while the multi-tab config is read from its cache file on the first getMultiTabConfig
 * call.
 */
package mivevan.android.unicorn.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.RequestManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;

public class PreloadConfigManager {
    private static final String TAG = "PreloadConfigManager";

    /**
     * Both cache files live in the app cache dir. Each one is rewritten after every answer that
     * carries data, and deleted when its rid list in config is empty.
     */
    private static final File mCacheMultiTabConfigFile = new File(StaticContext.application().getCacheDir(), "multi_tab.json");
    private static final File mCacheSSRConfigFile = new File(StaticContext.application().getCacheDir(), "ssr_preload.json");

    private static final String SSR_PRELOAD_CONFIG = "ssr_preload_config";
    private static final String SSR_PRELOAD_URLS = "ssr_preload_urls";

    /**
     * Static and shared between the background parser and callers of getMultiTabConfig. It is
     * backed by a synchronized list and is cleared and refilled in place, so a caller holding the
     * array sees the new content.
     */
    private static volatile JSONArray mMultiTabConfig;
    private static PreloadConfigManager mInstance;
    /**
     * The last SSR config built from the rid lists, from either the cache or mtop, kept so
     * setOtherSSRConfig can merge with it again.
     */
    private volatile JSONObject mRidSSRConfig;
    /**
     * Entries set through setOtherSSRConfig. While this is null, the rid config is passed on
     * unchanged.
     */
    private volatile JSONObject mOtherSSRConfig;

    /**
     * The instance is created on the first call, and that call also registers the listeners and
     * reads the SSR cache through the constructor.
     */
    public static PreloadConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new PreloadConfigManager();
        }
        return mInstance;
    }

    private PreloadConfigManager() {
        /*******************************************
         * 监听xconfig的新增/删除/更新事件，如有变化则刷新数据
         ******************************************/
        // 监听任意key
        UniApi.getConfigCenter().register("zenvelix_unicorn", "", "", new ConfigUpdateCallback() {
            @Override
            public void update(String s) {
                // Any change in the "zenvelix_unicorn" namespace triggers a full refetch, since the
                // rid lists come from that config.
                requestDataFromMtop();
            }
        });

        // 监听预加载配置更新
        UniApi.getConfigCenter().register("ssr_preload_publish", "update_time", "", new ConfigUpdateCallback() {
            @Override
            public void update(String updateTime) {
                // When no time is stored yet, the publish time is only recorded and nothing is
                // fetched. Each later update_time that differs triggers a refetch first, and then
                // the new time is stored.
                SharedPreferences preferences = FSharedPreferences.getDefaultSharedPreferences();
                String oldTime = preferences.getString("ssr_preload_publish_time", "");
                if (TextUtils.isEmpty(oldTime)) {
                    preferences.edit().putString("ssr_preload_publish_time", updateTime).commit();
                } else if (!TextUtils.equals(updateTime, oldTime)) {
                    requestDataFromMtop();
                    preferences.edit().putString("ssr_preload_publish_time", updateTime).commit();
                }
            }
        });


        /**
         * 初始化读取缓存
         */
        try {
            // A read or parse failure is logged and skips applySSRConfig, so no SSR config is set
            // until mtop answers.
            JSONObject ssrConfig = JSON.parseObject(FileUtil.getText(mCacheSSRConfigFile.getAbsolutePath()));
            applySSRConfig(ssrConfig);
        } catch (Exception exception) {
            // 解析异常
            LogHelper.e(TAG, exception.getMessage(), exception);
        }
    }

    /**
     * Builds one comma-joined rid list from the multi_tab_rids and ssr_preload_rids config
     * strings, so "a,b" and "c" give "a,b,c", and requests all of them in one FusionBus message. A
     * list that is empty in config drops its cache file, and the multi-tab one also clears its
     * memory copy. When both lists are empty, no request is sent.
     */
    public void requestDataFromMtop() {
        final List<String> requestRids = new ArrayList<>();

        // 多tab配置
        final List<String> multi_tab_rids = new ArrayList<>();
        String multi_tab_rids_str = ConfigHelper.getString("multi_tab_rids", "");
        if (!TextUtils.isEmpty(multi_tab_rids_str)) {
            multi_tab_rids.addAll(Arrays.asList(multi_tab_rids_str.split(",")));
            requestRids.addAll(multi_tab_rids);
        } else {
            // 清除配置
            if (mMultiTabConfig != null) {
                mMultiTabConfig.clear();
            }
            mCacheMultiTabConfigFile.delete();
        }

        // ssr预加载配置
        final List<String> ssr_preload_rids = new ArrayList<>();
        String ssr_preload_rids_str = ConfigHelper.getString("ssr_preload_rids", "");
        if (!TextUtils.isEmpty(ssr_preload_rids_str)) {
            ssr_preload_rids.addAll(Arrays.asList(ssr_preload_rids_str.split(",")));
            requestRids.addAll(ssr_preload_rids);
        } else {
            // Only the file is removed here. The SSR config already applied stays in ConfigManager
            // until the next answer.
            mCacheSSRConfigFile.delete();
        }

        if (requestRids.size() == 0) {
            // 没有需要请求的rid
            return;
        }

        final String requestRidsStr = TextUtils.join(",", requestRids);
        LogHelper.d(TAG, "requestRids: %s", requestRidsStr);

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("rids", requestRidsStr);

        FusionMessage message = new FusionMessage();
        message.setService("networkService");
        message.setActor("mtop_normal_sign");
        message.setParam("api", "mtop.trip.fcecore.api.mget");
        message.setParam("v", "2.0");
        message.setParam("data", dataMap);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                // 在后台线程处理mtop返回的数据
                CompletableFuture.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject mtopData = JSON.parseObject(String.valueOf(msg.getResponseData()));
                            // Without a "data" key, the previous configs and cache files are kept.
                            if (mtopData == null || !mtopData.containsKey("data")) {
                                // 返回的数据不包含数据内容
                                return;
                            }

                            // The existing array is reused in place, so references already
                            // returned by getMultiTabConfig stay current.
                            if (mMultiTabConfig != null) {
                                mMultiTabConfig.clear();
                            } else {
                                mMultiTabConfig = new JSONArray(Collections.synchronizedList(new ArrayList<>()));
                            }

                            // The expected shape is data.data mapping each rid to an object with a
                            // "success" string and a "data" payload. Rids whose success is not
                            // "true" are skipped.
                            JSONObject data = mtopData.getJSONObject("data").getJSONObject("data");

                            JSONObject preloadMap = new JSONObject();
                            for (String rid : data.keySet()) {
                                JSONObject ridModel = data.getJSONObject(rid);
                                LogHelper.d(TAG, "requestDataFromMtop: " + rid + "， " + ridModel.toJSONString());
                                if ("true".equals(ridModel.getString("success"))) {
                                    JSONObject preloadConfig = ridModel.getJSONObject("data");
                                    // A rid listed in both config strings counts only as
                                    // multi-tab. SSR payloads from all rids are joined per key:
                                    // rid c with urls [u1] and rid d with [u2] give
                                    // ssr_preload_urls [u1, u2]. The keys are created only when an
                                    // SSR rid succeeds, so otherwise preloadMap stays {}.
                                    if (multi_tab_rids.contains(rid)) {
                                        mMultiTabConfig.add(preloadConfig);
                                    } else if (ssr_preload_rids.contains(rid)) {
                                        if (preloadMap.getJSONArray(SSR_PRELOAD_CONFIG) == null) {
                                            preloadMap.put(SSR_PRELOAD_CONFIG, new JSONArray());
                                        }
                                        JSONArray ssr_preload_config = preloadConfig.getJSONArray(SSR_PRELOAD_CONFIG);
                                        if (ssr_preload_config != null) {
                                            preloadMap.getJSONArray(SSR_PRELOAD_CONFIG).addAll(ssr_preload_config);
                                        }
                                        if (preloadMap.getJSONArray(SSR_PRELOAD_URLS) == null) {
                                            preloadMap.put(SSR_PRELOAD_URLS, new JSONArray());
                                        }
                                        JSONArray ssr_preload_urls = preloadConfig.getJSONArray(SSR_PRELOAD_URLS);
                                        if (ssr_preload_urls != null) {
                                            preloadMap.getJSONArray(SSR_PRELOAD_URLS).addAll(ssr_preload_urls);

                                        }
                                    }
                                }
                            }
                            // 写入本地缓存
                            FileUtil.byteToFile(mMultiTabConfig.toJSONString().getBytes(StandardCharsets.UTF_8), mCacheMultiTabConfigFile);
                            FileUtil.byteToFile(preloadMap.toJSONString().getBytes(StandardCharsets.UTF_8), mCacheSSRConfigFile);

                            // 更新预加载配置
                            applySSRConfig(preloadMap);
                            // This runs after applySSRConfig has set the new config, and passes
                            // null as the spm, where PreloadSpmCheck passes the page's spm.
                            RequestManager.getInstance().checkSSR(null);
                        } catch (Exception e) {
                            LogHelper.e(TAG, e.getMessage(), e);
                        }
                    }
                });
            }

            @Override
            public void onFailed(FusionMessage message) {
                // A failure is only logged. No retry is made, and the cached configs stay as they
                // are.
                String result = String.valueOf(message.getResponseData());
                LogHelper.d(TAG, "requestData.onFailed：" + result);
            }
        });
        // The message is sent without waiting, and results arrive through the callback above.
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    /**
     * SSR preload entries from outside the rid config (the performance kit's H5 tasks). They are
     * kept apart and added after the rid config's entries each time either changes.
     */
    public void setOtherSSRConfig(JSONObject otherSSRConfig) {
        mOtherSSRConfig = otherSSRConfig;
        // Merges again with the last rid config so the new entries take effect at once, and
        // passing null removes them.
        applySSRConfig(mRidSSRConfig);
    }

    /**
     * With no other entries, the rid config object itself goes to ConfigManager. With other
     * entries, a new object is built with the rid entries first, so rid urls [u1] plus other urls
     * [u2] give [u1, u2]. In the merged case, only the two SSR arrays are copied and any other
     * keys are left out.
     */
    private void applySSRConfig(JSONObject ridConfig) {
        mRidSSRConfig = ridConfig;
        JSONObject config = ridConfig;
        if (mOtherSSRConfig != null) {
            config = new JSONObject();
            for (JSONObject part : new JSONObject[] {ridConfig, mOtherSSRConfig}) {
                if (part == null) {
                    continue;
                }
                for (String key : new String[] {SSR_PRELOAD_CONFIG, SSR_PRELOAD_URLS}) {
                    JSONArray items = part.getJSONArray(key);
                    if (items == null) {
                        continue;
                    }
                    if (config.getJSONArray(key) == null) {
                        config.put(key, new JSONArray());
                    }
                    config.getJSONArray(key).addAll(items);
                }
            }
        }
        ConfigManager.getInstance().setHCConfig(config);
        RequestManager.getInstance().buildManifest();
    }

    /**
     * The SSR preload config (ssr_preload_config and ssr_preload_urls) last loaded from the cache
     * file or the mtop answer, with the entries set through setOtherSSRConfig.
     */
    public JSONObject getPreloadSSRConfig() {
        return ConfigManager.getInstance().getHCConfig();
    }

    /**
     * On the first call, when nothing has been fetched yet, this fills a new array from the cache
     * file. A read or parse failure is logged, and the empty array is still kept and returned, so
     * the file is not read again.
     */
    public JSONArray getMultiTabConfig() {
        try {
            if (mMultiTabConfig == null) {
                mMultiTabConfig = new JSONArray(Collections.synchronizedList(new ArrayList<>()));

                File cacheFile = mCacheMultiTabConfigFile;
                if (cacheFile.exists()) {
                    JSONArray cacheConfig = JSON.parseArray(FileUtil.getText(cacheFile.getAbsolutePath(), StandardCharsets.UTF_8.toString()));
                    if (cacheConfig != null) {
                        mMultiTabConfig.addAll(cacheConfig);
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
        return mMultiTabConfig;
    }


}
