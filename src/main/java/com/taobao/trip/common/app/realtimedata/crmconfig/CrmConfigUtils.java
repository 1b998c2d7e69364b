/*
 * Fetches a remote resource config for the logged-in user over MTOP via the fusion bus, takes a
 * rule object from the first result, tags it with tracking fields, and appends it to the local
 * behaviour-rule config before registering that config again. requestCrmConfig builds and sends
 * the request. convertToNeedObject narrows the response to its data payload. The callback's
 * onFinish pulls out the dmlConfig object and passes it to mergeAndUpdateConfig. Failures are
 * logged and never thrown to the caller.
 */
package com.taobao.trip.common.app.realtimedata.crmconfig;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.AbstractBehaviRProtocol;
import com.taobao.android.behavir.AliBehaviRProtocolFetcher;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CrmConfigUtils {

    private final static String TAG = "CrmConfigUtils";

    private final static String APP_NAME = "zenvelix";

    private static final String SPM = "181.19960603";

    /**
     * Key under which the local behaviour config keeps its array of rules; mergeAndUpdateConfig
     * appends to this array and returns early if the key is missing.
     */
    private static final String BHR_KEY = "BHRConfigEventRuleKey";

    /**
     * Returns silently on a null context; otherwise the request is sent asynchronously and its
     * result arrives only through the fusion callback below.
     */
    public static void requestCrmConfig(Context context) {
        if (context == null) {
            return;
        }
        PopResourceConfigNet.PopResourceRequest request = new PopResourceConfigNet.PopResourceRequest();
        request.spm = SPM;
        Map map = new HashMap();
        map.put("client", APP_NAME);
        // The login user id travels as deviceUid inside a JSON string set on extraParams, not as a
        // separate request field.
        map.put("deviceUid", UniApi.getLogin().getUserId());
        request.extraParams = JSON.toJSONString(map);
        MTopNetTaskMessage<PopResourceConfigNet.PopResourceRequest> message =
                new MTopNetTaskMessage<PopResourceConfigNet.PopResourceRequest>(request,
                        PopResourceConfigNet.PopResourceResponse.class) {
                    private static final long serialVersionUID = -8257119382788268072L;

                    @Override
                    public Object convertToNeedObject(Object pioBaseOutDo) {
                        if (pioBaseOutDo instanceof PopResourceConfigNet.PopResourceResponse) {
                            PopResourceConfigNet.PopResourceResponse popResourceResponse = (PopResourceConfigNet.PopResourceResponse)pioBaseOutDo;
                            return popResourceResponse.getData();
                        }
                        return null;
                    }
                };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                try {
                    Object object = message.getResponseData();
                    if (object instanceof PopResourceConfigNet.PopResource) {
                        PopResourceConfigNet.PopResource data = (PopResourceConfigNet.PopResource)object;
                        // Only the first result is used. An empty result list, or a missing data
                        // or dmlConfig object, throws here or on the put below; the catch logs it
                        // at debug level and no rule is merged.
                        JSONObject content = data.getResult().get(0).getResource();
                        JSONObject contentData = content.getJSONObject("data");
                        JSONObject ruleConfig = contentData.getJSONObject("dmlConfig");
                        // The rule is tagged with spm, crmId and strategyId from the resource and
                        // timer from its data object, nested under extParams; absent keys are
                        // stored as null.
                        JSONObject extParams = new JSONObject();
                        extParams.put("spm", content.getString("spm"));
                        extParams.put("crmId", content.getString("crmId"));
                        extParams.put("strategyId", content.getString("strategyId"));
                        extParams.put("timer", contentData.getString("timer"));

                        ruleConfig.put("extParams", extParams);
                        mergeAndUpdateConfig(ruleConfig);
                    }
                } catch (Exception e) {
                    UniApi.getLogger().d(TAG, e.toString());
                }

            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                UniApi.getLogger().d(TAG, message.getErrorMsg());
            }
        });
        FusionBus.getInstance(context).sendMessage(message);
    }

    /**
     * Reads the stored behaviour config on every call and returns unchanged if the rule is null,
     * the stored config is empty, or it lacks BHR_KEY. Otherwise it appends the rule and registers
     * the whole config under APP_NAME. Each call appends again, so two calls with the same rule
     * leave it in the array twice.
     */
    public static void mergeAndUpdateConfig(JSONObject searchTaskConfig) {
        String localBhrConfig = RealTimeDataUtils.getBehaviRData();
        if (searchTaskConfig == null || TextUtils.isEmpty(localBhrConfig)) {
            return;
        }
        try {
            JSONObject bhrConfig = JSON.parseObject(localBhrConfig);
            JSONArray rules;
            if (bhrConfig.containsKey(BHR_KEY)) {
                rules = bhrConfig.getJSONArray(BHR_KEY);
            }else {
                return;
            }
            // The array belongs to the freshly parsed bhrConfig, so adding to it changes what
            // toJSONString emits below; nothing here writes the result back to local storage.
            rules.add(searchTaskConfig);
            AbstractBehaviRProtocol abstractBehaviRProtocol = AliBehaviRProtocolFetcher.fetchBehaviRProtocol();
            UniApi.getLogger().d(TAG, "更新端智能配置: " + bhrConfig.toJSONString());
            abstractBehaviRProtocol.registerConfig(bhrConfig.toJSONString(), APP_NAME);
        }catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }
}
