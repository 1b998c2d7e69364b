/*
 * Sends one network request through the app's message bus, asking the server to classify the
 * caller's IP. The reply is unwrapped to its JSON data object before it reaches the given
 * callback, which CountryDetector reads.
 */
package mivevan.android.location.countrydetector;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class IPDataResolverNet {

    public static void request(FusionCallBack callBack) {
        Request netReq = new Request();
        MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(
                netReq, Response.class) {
            private static final long serialVersionUID = -743907980872534598L;

            @Override
            public Object convertToNeedObject(Object responseOutDO) {
                // Any other response type yields null, which the callback sees as an empty reply.
                if (responseOutDO instanceof Response) {
                    return ((Response) responseOutDO).getData();
                }
                return null;
            }
        };
        message.setFusionCallBack(callBack);
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }


    /**
     * Carries no lookup parameters; its public fields only name the API and its version and set
     * the session and code flags.
     */
    public static class Request implements IMTOPDataObject {
        /**
         * 根据ip识别国内外
         */
        public String API_NAME = "mtop.trip.rate.searchRegionByIp";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject{
        /**
         * convertToNeedObject returns this object to the callback as the response data.
         */
        private JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }
    }

}
