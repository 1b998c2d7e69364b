/*
 * Answers a fusion message by sending an MTOP request that carries the app version and the worker
 * database version. The reply or the error is then copied back onto the incoming message fm.
 * processFusionMessage builds the request and wraps it in an MTopNetTaskMessage whose
 * convertToNeedObject pulls out the response data. It attaches a callback that writes to fm, posts
 * the message on the FusionBus and returns false without waiting for the reply.
 */
package com.taobao.trip.commonservice.impl.update.net;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.update.DynamicResourceUtils;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class GetDynamicConfigActor extends FusionActor{

    @Override
    public boolean processFusionMessage(final FusionMessage fm) {
        
        String appVersion = VersionUtils.getAppVersion(context);
        String dbVersion = DynamicResourceUtils.getInstance().getWorkerDbVersion();
        
        DynamicConfigData.Request request = new DynamicConfigData.Request();
        request.setAppVersion(appVersion);
        request.setDbVersion(dbVersion);
        
        MTopNetTaskMessage<DynamicConfigData.Request> message = new MTopNetTaskMessage<DynamicConfigData.Request>(request,DynamicConfigData.Response.class){

            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object objectData) {
                // Any object that is not a DynamicConfigData.Response converts to null.
                if (objectData instanceof DynamicConfigData.Response) {
                    DynamicConfigData.Response responseObj = (DynamicConfigData.Response)objectData;
                    return responseObj.getData();
                }
                return null;
            }
        };
        
        message.setFusionCallBack(new FusionCallBack(){

            @Override
            public void onFailed(FusionMessage msg) {
                // The error code, message and description pass to the original message unchanged.
                fm.setError(msg.getErrorCode(),msg.getErrorMsg(),msg.getErrorDesp());
            }

            @Override
            public void onFinish(FusionMessage msg) {
                try {
                    // If the response data is not a fastjson JSONObject, this cast throws
                    // ClassCastException, which is caught below, so fm gets null data instead of
                    // an exception.
                    JSONObject data = (JSONObject) msg.getResponseData();
                    fm.setResponseData(data);
                } catch (Throwable e) {
                    fm.setResponseData(null);
                }
            }});
        
        // Sent through the bus built from StaticContext, not from the actor's context field used
        // above for the app version.
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
        
        return false;
    }

    
}
