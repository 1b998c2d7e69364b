/*
 * Keeps a process-wide list of rules parsed from JSON and hands a matching rule to the callback
 * that registered it. addSqlRuleConfig tags every parsed rule with a key for the callback given in
 * the same call. lastActionForResult later finds the first rule whose action type and SPM match a
 * page event and passes it to executeSql, which calls that callback. addSqlRuleConfig,
 * lastActionForResult, executeSql and clean do nothing when the config switch read at construction
 * has turned rules off.
 */
package com.taobao.trip.common.app.realtimedata.supportsql;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.IRealTimeDataCallBack;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 实时数据
 */

public class RealTimeRuleManager {

    public static final String RESULT_TYPE_LAST_ACTION = "lastAction";

    private List<RealTimeRuleData> mRealTimeRuleList = new ArrayList<>();
    /**
     * Keyed by the millisecond time of registration, moved up past any key already in use so each
     * registration keeps its own callback. clean() never empties this map.
     */
    private Map<Long, IRealTimeDataCallBack> mCallBacks = new HashMap<>();
    /**
     * Read once in the constructor; later config changes are not picked up by this instance.
     */
    private boolean mIsRuleEnable = false;
    private final String ORANGE_GROUP_NAME = "behavix";
    private final String ORANGE_ENABLE_RULE_KEY = "enable_rule";

    public static final String PAGE_ENTER = "enter";
    public static final String PAGE_LEAVE = "leave";

    private static class Holder {
        static RealTimeRuleManager instance = new RealTimeRuleManager();
    }

    public static RealTimeRuleManager getInstance() {
        return Holder.instance;
    }

    private RealTimeRuleManager() {
        checkIsEnableSql();
    }

    private void checkIsEnableSql() {
        // Defaults to "true" when the key is unset, so only the exact text "false" turns rules
        // off; "FALSE" or an empty value leave them on.
        String isRuleEnable = UniApi.getConfigCenter().getString(ORANGE_GROUP_NAME,ORANGE_ENABLE_RULE_KEY,"true");
        if (!TextUtils.isEmpty(isRuleEnable) && "false".equals(isRuleEnable)) {
            mIsRuleEnable = false;
        } else {
            mIsRuleEnable = true;
        }
    }

    public void addSqlRuleConfig(String rulesStr, IRealTimeDataCallBack callBack) {
        if (!mIsRuleEnable) {
            return;
        }
        // Rules parsed from one string share one callback; when parsing yields null, no callback
        // is stored.
        List<RealTimeRuleData> descList = JSON.parseArray(rulesStr, RealTimeRuleData.class);
        if (descList != null) {
            // Example: two registrations in the same millisecond 1000 get keys 1000 and 1001, so
            // neither overwrites the other's callback.
            Long callbackKey = System.currentTimeMillis();
            while (mCallBacks.containsKey(callbackKey)) {
                callbackKey++;
            }
            mCallBacks.put(callbackKey, callBack);
            for (RealTimeRuleData descData : descList) {
                descData.callbackKey = callbackKey;
                mRealTimeRuleList.add(descData);
            }
        }
    }

    public void lastActionForResult(String mPageState, String mTrackPageSPM, Map argsMap) {
        try {
            if (!mIsRuleEnable) {
                return;
            }
            RealTimeRuleData descData = isLastAction(mPageState, mTrackPageSPM);
            if (descData == null) {
                return;
            }
            executeSql(descData,argsMap);
        } catch (Exception e) {
            UniApi.getLogger().e("RealTimeRuleManager", e.getMessage());
        }
    }

    /**
     * Returns the first match in insertion order, so when several rules match the same event only
     * the earliest registered one fires; TextUtils.equals treats two nulls as equal.
     */
    private RealTimeRuleData isLastAction(String mPageState, String mTrackPageSPM) {
        for (RealTimeRuleData descData : mRealTimeRuleList) {
            if (TextUtils.equals(mPageState, descData.lastActionType)
                    && TextUtils.equals(mTrackPageSPM, descData.lastActionSPM)) {
                return descData;
            }
        }
        return null;
    }

    public void executeSql(RealTimeRuleData descData, Map argsMap) {
        if (!mIsRuleEnable) {
            return;
        }
        IRealTimeDataCallBack callBack = mCallBacks.get(descData.callbackKey);
        // Null args become an empty string; otherwise the map is serialized to JSON text for the
        // callback.
        String args = argsMap == null ? "" : JSONObject.toJSONString(argsMap);
        // Only rules without match text reach the callback; a rule whose matchSQL is set, or whose
        // key has no callback, is skipped silently.
        if (descData != null && callBack != null && TextUtils.isEmpty(descData.matchSQL)) {
            RealTimeDataBean realTimeData = new RealTimeDataBean();
            realTimeData.setType(RESULT_TYPE_LAST_ACTION);
            realTimeData.setRuleData(descData);
            realTimeData.setArgsJsonStr(args);
            try {
                // Callback exceptions are logged so a failing listener does not propagate to the
                // page event.
                callBack.onFinish(descData.ruleId, realTimeData);
            } catch (Exception e) {
                UniApi.getLogger().e("RealTimeRuleManager", e.getMessage());
            }
        }
    }

    public void clean() {
        if (!mIsRuleEnable) {
            return;
        }
        // Drops rules only; callbacks registered earlier stay in mCallBacks.
        mRealTimeRuleList.clear();
    }

    @Deprecated
    public List<RealTimeRuleData> getRuleList() {
        // Returns the live list, so changes made by the caller alter which rules later match.
        return mRealTimeRuleList;
    }
}
