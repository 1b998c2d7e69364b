/*
 * Runs at app launch to fetch the AB test bucket list for the client_launch group and store it in
 * the shared CheckBucketCache, where CheckBucketManager reads it. execute schedules the request
 * 500 ms later on the main looper, and the response callback replaces the cached data wholesale.
 * Each step catches its own exceptions and only logs them, so a failed fetch leaves the previous
 * cache untouched.
 */
package com.taobao.trip.commonbusiness.abtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.trip.common.util.AppLaunchedCallback;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

/**
 * 发送ABTest请求
 *
 */
public class ABTestLaunchedReceiver extends AppLaunchedCallback {

    /**
     * Fully qualified class name, used only as the log tag.
     */
    private final String TAG = ABTestLaunchedReceiver.class.getName();

    @Override
    public void execute(final Context context) {
        try {
            // requestData only posts a runnable, so this catch covers scheduling errors; failures
            // inside the runnable are caught there.
            requestData(context);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    private void requestData(final Context context){
        Handler runHandler = new Handler(Looper.getMainLooper());
        // Posts with a 500 ms delay on the main thread, so the request is built after execute has
        // returned; the context is held by the runnable until then.
        runHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // Same app, client and group as CheckBucketManager's query, but no abtestCode
                    // is set.
                    ABTestNet.Request request = new ABTestNet.Request();
                    request.appName = "qua_common";
                    request.clientType = "Android";
                    request.abtestGroup = "client_launch";
                    request.clientVersion = VersionUtils.getAppVersion(context);

                    MTopNetTaskMessage<ABTestNet.Request> netTaskMessage = new MTopNetTaskMessage<ABTestNet.Request>(request, ABTestNet.Response.class);
                    netTaskMessage.setFusionCallBack(new FusionCallBack() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish(FusionMessage message) {
                            try{
                                ABTestNet.Response bucketResponse = (ABTestNet.Response)message.getResponseData();
                                // A null response or payload is ignored, keeping whatever bucket
                                // list was cached before.
                                if(bucketResponse == null || bucketResponse.getData() == null)
                                    return;
                                // Replaces the whole cached list; entries merged earlier by
                                // CheckBucketManager.updateBucketList are discarded if this reply
                                // arrives later.
                                CheckBucketCache.getInstance().setBucketListData(bucketResponse.getData());
                            }catch (Exception e){
                                UniApi.getLogger().e(TAG, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(FusionMessage message) {
                            // Failure only runs the base handler; nothing is cached or retried.
                            super.onFailed(message);
                        }
                    });
                    FusionBus.getInstance(context).sendMessage(netTaskMessage);
                }catch (Exception e){
                    UniApi.getLogger().e(TAG, e.getMessage());
                }
            }
        }, 500);
    }
}
