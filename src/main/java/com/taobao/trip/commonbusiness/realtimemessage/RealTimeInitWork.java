/*
 * Turns two config-center entries into real-time rule listeners that end in a message request. The
 * first config is given whole to the shared RealTimeRuleManager as SQL rules, and each rule match
 * calls RealTimeMessageNet.request with the rule id and data. The second config is walked from
 * event to task to filter, and each usable "dolphin" filter registers a python callback. That
 * callback's result JSON supplies an spm and utArgs for RealTimeMessageNet.requestWithSpm. Rule
 * failures and python-callback failures are tracked with error code "1001".
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.IRealTimeDataCallBack;
import com.taobao.trip.common.app.realtimedata.IRealTimePythonCallback;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;
import com.taobao.trip.common.app.realtimedata.RealTimePythonResultManager;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleManager;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrEventRuleModel;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrModel;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrTaskItemModel;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrTaskModel;

import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

public class RealTimeInitWork extends AppLaunchedCallback {

    private static final String TAG = "RealTimeInitWork";

    /**
     * A filter in the behaviour config is used only when its bizType equals this value; all other
     * filters are skipped.
     */
    private static final String KEY_FLAG_REALTIME = "dolphin";

    @Override
    public void execute(Context context) {
        UniApi.getConfigCenter().register("zenvelix_realtime_recommend_config", "message", "", callback);
        UniApi.getConfigCenter().register("zenvelix_behaviR_event_new_config", "BHREvents", "", brCallback);
    }

    /**
     * Receives the rule config; any throwable while installing the rules is tracked as a
     * detail-less 1001 failure instead of propagating into the config center.
     */
    private ConfigUpdateCallback callback = new ConfigUpdateCallback() {
        @Override
        public void update(String jsonStr) {
            try {
                initRealTimeRule(jsonStr);
            } catch (Throwable throwable) {
                onHandleRealTimeDataFailed(null);
            }
        }
    };

    /**
     * Receives the behaviour config; initBrConfig catches its own errors, so no try is needed
     * here.
     */
    private ConfigUpdateCallback brCallback = new ConfigUpdateCallback() {
        @Override
        public void update(String jsonStr) {
            initBrConfig(jsonStr);
        }
    };

    /**
     * Parses the config into BrModel and walks three nesting levels, skipping null events, events
     * without tasks, tasks without a python name or filter list, and null filters, so one
     * incomplete entry does not stop the rest. Example: a task with pythonName "p" and filters
     * [{bizType "dolphin", scene "s1"}, {bizType "other", scene "s2"}] registers only ("s1", "p").
     * Other errors end in the catch and are only printed.
     */
    private void initBrConfig(String brConfig) {
        try {
            BrModel brModel = JSONObject.parseObject(brConfig, BrModel.class);
            UniApi.getLogger().w(TAG, "initRealTimeRule " + JSONObject.toJSONString(brModel));
            if (brModel != null && brModel.ruleModelList != null) {
                for (BrEventRuleModel event : brModel.ruleModelList) {
                    if (event == null || event.taskArray == null) {
                        continue;
                    }
                    for (BrTaskModel task : event.taskArray) {
                        String pythonName = task.pythonName;
                        if (TextUtils.isEmpty(pythonName) || task.filter == null) {
                            continue;
                        }
                        for (BrTaskItemModel ruleModel : task.filter) {
                            if (ruleModel == null) {
                                continue;
                            }
                            if (!TextUtils.equals(KEY_FLAG_REALTIME, ruleModel.bizType)) {
                                continue;
                            }
                            String scene = ruleModel.scene;
                            registerPythonCallback(scene, pythonName);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Registers a callback with RealTimePythonResultManager, keyed by scene and python name; if
     * either is empty, it only logs and registers nothing.
     */
    private void registerPythonCallback(String scene, String pythonName) {
        if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(pythonName)) {
            UniApi.getLogger().w(TAG, "registerPythonCallback scene " + scene + " pythonName " + pythonName);
            RealTimePythonResultManager.getInstance().registerPythonCallback(scene, pythonName, new IRealTimePythonCallback() {
                @Override
                public void onFinish(String scene, String pythonName, String pythonMap) {
                    UniApi.getLogger().w(TAG, "requestWithSpm scene " + scene + " pythonName " + pythonName);
                    onHandleRealTimePythonCallBack(pythonMap);
                }

                @Override
                public void onFailed(String statusCode, String msg) {
                    // The scene and pythonName in this log are the enclosing method's parameters,
                    // because onFailed receives neither.
                    UniApi.getLogger().w(TAG, "onFailed scene " + scene + " pythonName " + pythonName + " statusCode " + statusCode + " statusMsg " + msg);
                    onHandleRealTimeDataFailed(null);
                }
            });
        } else {
            UniApi.getLogger().w(TAG, "registerPythonCallback empty");
        }
    }

    /**
     * Expects a JSON object with an "spm" string and a "utArgs" object. A null or malformed value
     * ends in the catch and is only logged. An empty spm is dropped later by requestWithSpm.
     */
    private void onHandleRealTimePythonCallBack(String value) {
        try {
            JSONObject json = JSONObject.parseObject(value);
            String spm = json.getString("spm");
            JSONObject utArgs = json.getJSONObject("utArgs");
            RealTimeMessageNet.requestWithSpm(StaticContext.context(), spm, utArgs);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * An empty string leaves the rule manager as it was. Otherwise, clean() is called on the
     * shared manager before the new SQL rule config is added with one callback that serves every
     * rule in it.
     */
    private void initRealTimeRule(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            RealTimeRuleManager.getInstance().clean();
            RealTimeRuleManager.getInstance().addSqlRuleConfig(jsonStr, new IRealTimeDataCallBack() {
                @Override
                public void onFinish(String ruleID, RealTimeDataBean realTimeDataBean) {
                    onHandleRealTimeDataCallBack(ruleID, realTimeDataBean);
                }

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    onHandleRealTimeDataFailed(fusionMessage);
                }
            });
        }
    }

    /**
     * Exceptions from building or sending the request are swallowed here; any tracking happens
     * inside RealTimeMessageNet.
     */
    private void onHandleRealTimeDataCallBack(String ruleId, RealTimeDataBean realTimeDataBean) {
        try {
            RealTimeMessageNet.request(StaticContext.context(), ruleId, realTimeDataBean);
        } catch (Throwable throwable) {

        }
    }

    /**
     * A null message records 1001 with no detail; this covers a config that failed to install and
     * a python failure. Otherwise the error code, message and description are tracked.
     */
    private void onHandleRealTimeDataFailed(FusionMessage fusionMessage) {
        try {
            if (fusionMessage == null) {
                RealTimeTrackUtils.errorTrack("1001", null);
            } else {
                RealTimeTrackUtils.errorTrack("1001", String.valueOf(fusionMessage.getErrorCode()), fusionMessage.getErrorMsg(), fusionMessage.getErrorDesp());
            }
        } catch (Throwable throwable) {

        }
    }
}
