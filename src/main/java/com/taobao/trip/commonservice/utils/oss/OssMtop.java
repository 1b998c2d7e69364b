/*
 * Lazily created singleton that sends one token request over FusionBus for each GetAcquireToken
 * call and relays the outcome to an OssMtopListener. isSts chooses which API name goes into the
 * request, and bizType is sent with it. When the request finishes, the response's OssSTSToken goes
 * to callBackQuerySTSToken. On failure, the error code and message go to onFailed. Start, cancel
 * and progress are only logged.
 */
package com.taobao.trip.commonservice.utils.oss;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class OssMtop {
    private static OssMtop mOssMtop;
    private final static String TAG = "OssMtop";

    /**
     * Created on the first call and kept in a static field for all later calls.
     */
    public static OssMtop getInstance() {
        if (mOssMtop == null) {
            mOssMtop = new OssMtop();
        }
        return mOssMtop;
    }

    public void GetAcquireToken(int bizType, final OssMtopListener ossMtopListener, boolean isSts) {
        UniApi.getLogger().d(TAG, "GetAcquireToken 查询服务端数据");
        final OssAcessTokenRequest.Request mtopRequst = new OssAcessTokenRequest.Request();
        // The Request default already equals the STS name, so this branch matters only when isSts
        // is false.
        if (isSts) {
            mtopRequst.setAPI_NAME("mtop.zenvelix.travelvc.common.oss.stsToken");
        } else {
            mtopRequst.setAPI_NAME("mtop.alitrip.tripwjourprod.acquiretoken");
        }

        mtopRequst.setBizType(bizType);

        // Response.class is given as the expected result type, which the cast in onFinish relies
        // on.
        MTopNetTaskMessage<OssAcessTokenRequest.Request> mtop = new MTopNetTaskMessage<OssAcessTokenRequest.Request>(mtopRequst, OssAcessTokenRequest.Response.class);
        mtop.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                UniApi.getLogger().d(TAG, "onStart");

            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                UniApi.getLogger().d(TAG, "GetAcquireToken onFinish");
                OssAcessTokenRequest.Response data = (OssAcessTokenRequest.Response) msg.getResponseData();
                OssSTSToken stsResponseData = data.getData();
                UniApi.getLogger().d(TAG, "###Need:stsResponseData:" + stsResponseData);

                // Whatever data the response holds, including null, goes to the listener
                // unchanged.
                ossMtopListener.callBackQuerySTSToken(stsResponseData);

            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                UniApi.getLogger().d(TAG, "GetAcquireToken onFailed msg.getErrorCode()=" + msg.getErrorCode() + " getErrorMsg()=" + msg.getErrorMsg());
                ossMtopListener.onFailed(msg.getErrorCode(), msg.getErrorMsg());
            }

            // A cancelled request logs only, so the listener gets neither a token nor a failure.
            @Override
            public void onCancel() {
                super.onCancel();
                UniApi.getLogger().d(TAG, "onCancel");
            }

            @Override
            public void onProgress(FusionMessage msg) {
                super.onProgress(msg);
                UniApi.getLogger().d(TAG, "onProgress");
            }
        });

        getService().sendMessage(mtop);
    }

    /**
     * Looks up the bus from the static application context on every send.
     */
    private FusionBus getService() {
        return FusionBus.getInstance(StaticContext.context());

    }
}
