/*
 * Turns a registered strategy and a batch of collected local records into a result for the caller.
 * requestAction parses the records into one JSON object and then branches on the strategy's
 * request mode. One mode answers the callback at once with only the local data. Another sends a
 * POST request and merges its response with the same local data before the callback runs. The
 * remaining modes do nothing.
 */
package com.taobao.trip.common.app.realtimedata;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RealTimeRequestChannel {


    /**
     * Returns the uuid only when a network request was sent, so a non-null return means a reply is
     * still pending. USER_CONTROL returns null even though its callback has already run, and it
     * needs a non-null callback, which RealTimeStrategy.realTimeAction checks before calling.
     */
    public static String requestAction(Context context, RealTimeStrategyBean strategyBean, JSONArray jsonArray, IRealTimeDataCallBack callback, String uuid) {
        if (strategyBean == null) {
            return null;
        }

        JSONObject localDataJo = RealTimeDataUtils.parseLocalData(jsonArray);
        RealTimeRequestStrategy realTimeRequestStrategy = strategyBean.getRequestStrategy();
        // With the shown bean this is never null, because its getter substitutes AFTER_TAP for a
        // null mode.
        if (realTimeRequestStrategy != null){


            switch (realTimeRequestStrategy) {
                case AFTER_TAP:
                    IMTOPDataObject mtopRequest = strategyBean.getMtopRequest();
                    IRealTimeRequestParams requestParams = strategyBean.getIRequestParams();
                    if (mtopRequest != null) {
                        // The optional params hook fills request fields from the parsed local data
                        // before sending; without it the request goes out as registered.
                        if (requestParams != null) {
                            requestParams.setRequestParams(localDataJo, mtopRequest);
                        }
                        request(context, uuid, mtopRequest, localDataJo, strategyBean.getCallbackStrategy(), callback);
                        return uuid;
                    }
                    break;
                // PAGE_LEAVE and ARITHMETIC take no action and fall through to the null return.
                case PAGE_LEAVE:
                    break;
                case USER_CONTROL:
                    RealTimeDataBean realTimeDataBean = new RealTimeDataBean();
                    realTimeDataBean.setLocalDataResult(localDataJo);
                    callback.onFinish(uuid, realTimeDataBean);
                    break;
                case ARITHMETIC:
                    break;

            }
        }

        return null;
    }


    /**
     * Results come back only through the callback set below; the uuid and local data are captured
     * so the reply can be paired with the action that triggered it.
     */
    private static void request(final Context context, final String uuid, IMTOPDataObject mtopRequest, final JSONObject localDataJo, final RealTimeCallbackStrategy callbackStrategy, final IRealTimeDataCallBack callBack) {
        MTopNetTaskMessage messageRequest = new MTopNetTaskMessage<IMTOPDataObject>(mtopRequest, RealTimeResponse.class);
        messageRequest.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        messageRequest.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                try {
                    // A response object of another type throws here and is caught below, so it is
                    // only logged and neither callback method reaches the caller.
                    RealTimeResponse realTimeResponse = (RealTimeResponse)fusionMessage.getResponseData();
                    if (realTimeResponse != null && realTimeResponse.getData() != null) {
                        // Only RIGHT_NOW delivers; under any other callback strategy a good
                        // response is dropped without a failure report.
                        if (callbackStrategy == RealTimeCallbackStrategy.RIGHT_NOW && callBack != null) {
                            RealTimeDataBean realTimeDataBean = new RealTimeDataBean();
                            realTimeDataBean.setLocalDataResult(localDataJo);
                            realTimeDataBean.setRequestResult(realTimeResponse.getData());
                            callBack.onFinish(uuid, realTimeDataBean);
                        }
                        return;
                    }
                    // A missing response or missing data counts as a failure and is routed to the
                    // overridden onFailed below, which reports it to the caller.
                    onFailed(fusionMessage);
                } catch (Exception e) {
                    UniApi.getLogger().e("RealTimeRequestChannel", e.getMessage());
                    return;
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                try {
                    callBack.onFailed(fusionMessage);
                } catch (Exception e) {
                    UniApi.getLogger().e("RealTimeRequestChannel", e.getMessage());
                }

            }
        });
        FusionBus.getInstance(context).sendMessage(messageRequest);
    }


}
