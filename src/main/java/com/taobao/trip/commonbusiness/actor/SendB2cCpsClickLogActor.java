/*
 * Handles a fusion message whose "data" param is a JSON string. When that JSON has a non-empty "e"
 * and a "type" of "2", it sends a click-log request over the fusion bus and commits a tracker
 * event built from the same JSON. processFusionMessage sets mFusionBus and mLoginManager on every
 * call, and sendB2cCpsClickLog reads them, so that method relies on a message having been
 * processed first. Both outcomes of the request are only logged.
 */
package com.taobao.trip.commonbusiness.actor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.netrequest.SendB2cCpsClickLogNet;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.util.Properties;

public class SendB2cCpsClickLogActor extends FusionActor {

    private static final String TAG = "SendB2cCpsClickLogActor";
    /**
     * Fetched again from the singleton on each processFusionMessage call, and used by
     * sendB2cCpsClickLog to dispatch the request.
     */
    private FusionBus mFusionBus;
    private Login mLoginManager;

    /**
     * Input that is not a String, that parses to null, or that has an empty "e" or any "type"
     * other than "2" is ignored. Every path returns false.
     */
    @Override
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        mFusionBus = FusionBus.getInstance(StaticContext.context());
        mLoginManager = UniApi.getLogin();
        
        Object data = fusionMessage.getParam("data");
        if(data != null && data instanceof String){
            JSONObject jsonObject = JSON.parseObject((String)data);
            if(jsonObject != null){
                String e = jsonObject.getString("e");
                String type = jsonObject.getString("type");
                if(!TextUtils.isEmpty(e) && "2".equals(type)){
                    sendB2cCpsClickLog(e);
                    trackCommitEvent(jsonObject);
                }
            }
        }
        return false;
    }

    /**
     * Fills the request from e, fixed b2cid and referer values, a utdid and accept header that the
     * request derives from the application context, and the session id. It then sends the request
     * asynchronously; nothing is returned.
     */
    public void sendB2cCpsClickLog(String e){
        SendB2cCpsClickLogNet.SendB2cCpsClickLogRequest request = new SendB2cCpsClickLogNet.SendB2cCpsClickLogRequest();
        Context context = StaticContext.context();
        request.e = e;
        request.b2cid = "30945035";
        
        request.referer= "native null referer";
        
        request.utdid = request.generatorUtdid(context);
        request.accept = request.generatorAccept(context);
        // Starts as the empty string, so sid is never null when there is no login manager or no
        // session.
        request.sid = "";
        if(mLoginManager != null && mLoginManager.getSid() != null){
            request.sid = mLoginManager.getSid();
        }

        // convertToNeedObject unwraps a matching response into its getData() payload and turns
        // anything else into null.
        MTopNetTaskMessage<SendB2cCpsClickLogNet.SendB2cCpsClickLogRequest> message = new MTopNetTaskMessage<SendB2cCpsClickLogNet.SendB2cCpsClickLogRequest>(
                request, SendB2cCpsClickLogNet.SendB2cCpsClickLogResponse.class) {

            private static final long serialVersionUID = -3787464989173898093L;

            @Override
            public Object convertToNeedObject(Object data) {
                if(data instanceof SendB2cCpsClickLogNet.SendB2cCpsClickLogResponse){
                    return ((SendB2cCpsClickLogNet.SendB2cCpsClickLogResponse) data).getData();
                }
                return null;
            }
        };

        // Both callbacks only log: onFinish logs a non-empty String response, and onFailed logs
        // the error description.
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                String finish = (String) fusionMessage.getResponseData();
                if(!TextUtils.isEmpty(finish)){
                    Log.d(TAG, "sendB2cCpsClickLog finish message = " + finish);
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                Log.e(TAG,  "sendB2cCpsClickLog error = " + fusionMessage.getErrorDesp());
            }
        });
        
        mFusionBus.sendMessage(message);
    }
    
    /**
     * Copies page, ttid and biztype only when they are non-empty, always adds os=android, and
     * commits the event as a URL-encoded map. A null argument commits nothing.
     */
    public void trackCommitEvent(JSONObject paramJson){
    	if(paramJson == null){
    		return;
    	}
    	String page = paramJson.getString("page");
        String ttid = paramJson.getString("ttid");
        String biztype = paramJson.getString("biztype");
        Properties paramProperties = new Properties();
        if(!TextUtils.isEmpty(ttid)){
            paramProperties.put("ttid", ttid);
        }
        if(!TextUtils.isEmpty(biztype)){
            paramProperties.put("biztype", biztype);
        }
        if(!TextUtils.isEmpty(page)){
            paramProperties.put("page", page);
        }
        paramProperties.put("os", "android");
        UniApi.getUserTracker().trackCommitEvent("taobaoke_invoke",null, TrackConvertUtils.convertToUrlEncodedMap(false, paramProperties));
    }
}
