/*
 * A singleton that routes a RealTimeMessageModel to a display strategy chosen by its type, and
 * keeps per-rule show counts. Strategies for "innerPush", "toast" and "poplayer" are created once,
 * in the constructor. An unknown type is tracked as 1005. Show counts live in a static in-memory
 * map keyed by rule id; nothing here resets them.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.PopLayerMessageStrategy;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.PushMessageStrategy;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.RealtimeMessageStrategy;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.ToastMessageStrategy;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixRealTimeMessageManager {
    private Map<String, RealtimeMessageStrategy> mMessageStrategyMap ;

    private static final String TAG = "ZenvelixRealTimeMessageManager";


    /**
     * Counts live only in memory, so every rule starts again at zero in each new process.
     */
    private static Map<String, Integer> showCountMap = new HashMap<>();
    private static final String TYPE_MESSAGE_TOAST = "toast";
    private static final String TYPE_MESSAGE_INNER_PUSH = "innerPush";
    private static final String TYPE_MESSAGE_POPLAYER = "poplayer";


    private ZenvelixRealTimeMessageManager() {
        initMessageStrategy();
    }

    private void initMessageStrategy() {
        mMessageStrategyMap = new HashMap<>();
        mMessageStrategyMap.put(TYPE_MESSAGE_INNER_PUSH, new PushMessageStrategy());
        mMessageStrategyMap.put(TYPE_MESSAGE_TOAST, new ToastMessageStrategy());
        mMessageStrategyMap.put(TYPE_MESSAGE_POPLAYER, new PopLayerMessageStrategy());
    }

    /**
     * A null model is ignored. Any throwable from the strategy is logged and swallowed, so the
     * network callback that calls this never sees it.
     */
    public void execute(RealTimeMessageModel realTimeMessageModel) {
        if (realTimeMessageModel == null) {
            return;
        }
        try {
            RealtimeMessageStrategy realtimeMessageStrategy = mMessageStrategyMap.get(realTimeMessageModel.type);
            if (realtimeMessageStrategy != null) {
                realtimeMessageStrategy.execute(realTimeMessageModel);
            }else{
                JSONObject utArg = new JSONObject();
                utArg.put("type",realTimeMessageModel.type);
                RealTimeTrackUtils.errorTrack("1005",utArg);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
            return;
        }

    }

    /**
     * Checks and increments in one call: it returns true once the stored count has reached
     * showCount, and otherwise stores count plus one and returns false. Example: with showCount 1,
     * the first call stores 1 and returns false, and later calls return true. A showCount of 0 or
     * less is always over.
     */
    public boolean isOverShowCount(String ruleId, int showCount) {
        int ruleShowCount = getRuleShowCount(ruleId);
        if (ruleShowCount >= showCount) {
            return true;
        } else {
            updateRuleShowCount(ruleId, ruleShowCount + 1);
            return false;
        }
    }

    private int getRuleShowCount(String ruleId) {
        if (showCountMap.containsKey(ruleId)) {
            return showCountMap.get(ruleId);
        }
        return 0;
    }

    private void updateRuleShowCount(String ruleId, int showCount) {
        showCountMap.put(ruleId, showCount);
    }

    /**
     * The instance is created when getInstance first touches Holder, under the JVM's class
     * initialization lock.
     */
    private static class Holder {
        static ZenvelixRealTimeMessageManager instance = new ZenvelixRealTimeMessageManager();
    }

    public static ZenvelixRealTimeMessageManager getInstance() {
        return Holder.instance;
    }
}
