/*
 * Fetches a user's search-task config over MTOP, caches it in shared preferences, and appends its
 * taskBaseConfig as a rule to the local behaviour config before registering that config again. It
 * can also report finished plays in one batch call. requestConfig's callback first stores the raw
 * result JSON and then merges it with the current behaviour config. isNeeded2UpdateConfig reads
 * the cached config and a last-update timestamp from the same preferences file to decide whether a
 * refresh is due. getLocalTaskConfig returns the cached string. Errors are logged, not thrown.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.AbstractBehaviRProtocol;
import com.taobao.android.behavir.AliBehaviRProtocolFetcher;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class SearchTaskConfigUtils {

    private static final String TAG = "SearchTaskConfigUtils";
    /**
     * SP_KEY names the preferences file, CONFIG_KEY holds the cached config JSON, and
     * LAST_UPDATE_TIME_KEY holds the epoch millis of the last time isNeeded2UpdateConfig returned
     * true.
     */
    public static final String SP_KEY = "search_task";
    public static final String CONFIG_KEY = "search_task_config";
    public static final String LAST_UPDATE_TIME_KEY = "last_update_time";
    private final static String APP_NAME = "zenvelix";

    /**
     * No request is sent for a null context or an empty userId; the result is handled
     * asynchronously in the callback.
     */
    public static void requestConfig(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }

        SearchTaskConfigRequest.Request request = new SearchTaskConfigRequest.Request();
        request.userId = userId;

        MTopNetTaskMessage<SearchTaskConfigRequest.Request> message =
                new MTopNetTaskMessage<SearchTaskConfigRequest.Request>(request,
                        SearchTaskConfigRequest.Response.class) {
                    private static final long serialVersionUID = 7283584464839602165L;

                    @Override
                    public Object convertToNeedObject(Object pioBaseOutDo) {
                        if (pioBaseOutDo instanceof SearchTaskConfigRequest.Response) {
                            return ((SearchTaskConfigRequest.Response) pioBaseOutDo).getData();
                        }
                        return null;
                    }
                };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                try {
                    Object object = message.getResponseData();
                    if (object instanceof SearchTaskConfigData) {
                        SearchTaskConfigData data = (SearchTaskConfigData) object;

                        // A null resultData throws on the next line; the catch logs it, and
                        // nothing is stored or merged.
                        JSONObject content = data.getResultData();
                        // The config is cached before the merge, so it is stored even when the
                        // merge returns early or fails, and whether or not it contains a task.
                        storeConfig(content.toJSONString());
                        String bhrConfig = RealTimeDataUtils.getBehaviRData();
                        mergeAndUpdateConfig(content.toJSONString(), bhrConfig);
                    }
                } catch (Exception e) {
                    UniApi.getLogger().d(TAG, e.toString());
                }

            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                if (message != null) {
                    UniApi.getLogger().e(TAG, message.toString());
                }
            }
        });
        FusionBus.getInstance(context).sendMessage(message);
    }

    /**
     * Fire-and-forget: no callback is set, so success and failure go unobserved. outBizNo is left
     * unset, and an empty userId or playIds skips the call.
     */
    public static void batchFinish(Context context, String userId, String playIds){
        if (context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(playIds)) {
            return;
        }
        SearchTaskBatchFinishRequest.Request request = new SearchTaskBatchFinishRequest.Request();
        request.userId = userId;
        request.playIds = playIds;

        MTopNetTaskMessage<SearchTaskBatchFinishRequest.Request> message =
                new MTopNetTaskMessage<>(
                        request,
                        SearchTaskBatchFinishRequest.Response.class);
        FusionBus.getInstance(context).sendMessage(message);
    }


    public static void storeConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences(SP_KEY);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(CONFIG_KEY, config);
        // commit writes synchronously and blocks the calling thread until the value is persisted.
        edit.commit();
    }

    /**
     * Returns false when nothing is cached or the cached config has no task. Otherwise it returns
     * true at most once per 72 hours, and a true result also saves the current time, so the call
     * itself starts the next window. With no timestamp saved yet, the default 0 makes the first
     * qualifying call return true.
     */
    public static boolean isNeeded2UpdateConfig() {
        SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences(SP_KEY);
        String savedConfig = sharedPreferences.getString(CONFIG_KEY, "");
        if (TextUtils.isEmpty(savedConfig)){
            return false;
        }

        try {
            JSONObject object = JSONObject.parseObject(savedConfig);
            boolean hasTask = hasTask(object);
            if (!hasTask){
                return false;
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }

        long updateTime = sharedPreferences.getLong(LAST_UPDATE_TIME_KEY, 0);
        // refresh at most once every 72 hours
        if (System.currentTimeMillis() - updateTime >= 72 * 60 * 60 * 1000) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong(LAST_UPDATE_TIME_KEY, System.currentTimeMillis());
            edit.commit();
            return true;
        }
        return false;

    }

    /**
     * True only when taskBaseConfig is present and holds a non-empty actionNameIn array; a null
     * config or any missing level gives false.
     */
    public static boolean hasTask(JSONObject config) {
        if (config == null){
            return false;
        }
        if (!config.containsKey("taskBaseConfig")) {
            return false;
        }
        JSONObject baseConfig = config.getJSONObject("taskBaseConfig");
        if (baseConfig == null || !baseConfig.containsKey("actionNameIn")) {
            return false;
        }
        JSONArray actionNameIn = baseConfig.getJSONArray("actionNameIn");
        if (actionNameIn == null || actionNameIn.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns with no change if either string is empty, the task config has no taskBaseConfig, or
     * the behaviour config has no BHRConfigEventRuleKey array. Only taskBaseConfig is appended as
     * a rule, not the whole task config.
     */
    public static void mergeAndUpdateConfig(String searchTaskConfig, String localBhrConfig) {
        if (TextUtils.isEmpty(searchTaskConfig) || TextUtils.isEmpty(localBhrConfig)) {
            return;
        }
        try {
            JSONObject searchTaskE = JSON.parseObject(searchTaskConfig);
            JSONObject baseConfig;
            if (searchTaskE.containsKey("taskBaseConfig")) {
                baseConfig = searchTaskE.getJSONObject("taskBaseConfig");
            }else {
                return;
            }
            JSONObject bhrConfig = JSON.parseObject(localBhrConfig);
            JSONArray rules;
            if (bhrConfig.containsKey("BHRConfigEventRuleKey")) {
                rules = bhrConfig.getJSONArray("BHRConfigEventRuleKey");
            }else {
                return;
            }
            // Appends to the array inside the parsed bhrConfig, so the registered JSON contains
            // it. Repeated calls with the same config add the rule again, and nothing here saves
            // the merged result locally.
            rules.add(baseConfig);
            AbstractBehaviRProtocol abstractBehaviRProtocol = AliBehaviRProtocolFetcher.fetchBehaviRProtocol();
            UniApi.getLogger().d(TAG, "更新端智能配置: " + bhrConfig.toJSONString());
            abstractBehaviRProtocol.registerConfig(bhrConfig.toJSONString(), APP_NAME);
        }catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    /**
     * Returns the cached config exactly as stored by storeConfig, or an empty string if nothing
     * has been cached.
     */
    public static String getLocalTaskConfig() {
        SharedPreferences sharedPreferences = FSharedPreferences.getSharedPreferences(SP_KEY);
        return sharedPreferences.getString(CONFIG_KEY, "");
    }
}
