package com.taobao.trip.commonservice.utils.oss.wtcl;

import com.taobao.trip.commonservice.utils.oss.OssConfig;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Fetches the token of the WCTL type (OssConfig.OSS_TYPE_WCTL) from the same STS token API that
 * OssMtop calls, with that type as bizType, and hands it, or the error, to the listener.
 */
public class OssMtopWctl {
    private static final String TAG = "OssMtopWctl";
    /**
     * getInstance is synchronized, so concurrent first calls still create only one instance.
     */
    private static OssMtopWctl sInstance;

    public static synchronized OssMtopWctl getInstance() {
        if (sInstance == null) {
            sInstance = new OssMtopWctl();
        }
        return sInstance;
    }

    public void GetAcquireToken(final OssMtopWtclListener listener) {
        Request request = new Request();
        // bizType tells the shared token API to return a WCTL token rather than the one OssMtop
        // gets.
        request.setBizType(OssConfig.OSS_TYPE_WCTL);
        // Response.class makes the reply parse into Response, with its data as an OssSTSWctlToken.
        MTopNetTaskMessage<Request> mtop = new MTopNetTaskMessage<Request>(request, Response.class);
        mtop.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                Response data = (Response) msg.getResponseData();
                // A finished call without a parsed response still reaches callBackQuerySTSToken,
                // with null, not onFailed.
                listener.callBackQuerySTSToken(data != null ? data.getData() : null);
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                UniApi.getLogger().d(TAG, "GetAcquireToken onFailed " + msg.getErrorCode() + " " + msg.getErrorMsg());
                // The listener gets the gateway's own code and message.
                listener.onFailed(msg.getErrorCode(), msg.getErrorMsg());
            }
        });
        // sendMessage returns once the message is sent; the listener is told later, from the
        // callbacks above.
        FusionBus.getInstance(StaticContext.context()).sendMessage(mtop);
    }

    public static class Request implements IMTOPDataObject {
        private String API_NAME = "mtop.zenvelix.travelvc.common.oss.stsToken";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = false;
        /**
         * bizType is the only parameter besides the call's fixed name, version and flags.
         */
        private int bizType;

        public String getAPI_NAME() {
            return API_NAME;
        }

        public String getVERSION() {
            return VERSION;
        }

        public boolean isNEED_ECODE() {
            return NEED_ECODE;
        }

        public boolean isNEED_SESSION() {
            return NEED_SESSION;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }
    }

    public static class Response extends BaseOutDo {
        private OssSTSWctlToken data;

        @Override
        public OssSTSWctlToken getData() {
            return data;
        }

        public void setData(OssSTSWctlToken data) {
            this.data = data;
        }
    }
}
