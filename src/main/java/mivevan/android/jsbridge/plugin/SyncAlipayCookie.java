/*
 * Fetches login cookie strings through an MTOP request and passes them to
 * JsBridgeUtils.syncCookies with the plugin context. execute builds the request and wraps it in a
 * message whose convertToNeedObject unwraps the typed response to its data bean. It then attaches
 * a callback and posts the message on the FusionBus. The JS callback is answered later from
 * onFinish or onFailed, not before execute returns.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

@JsApiMetaData(method = "sync_alipay_cookie", securityLevel = 2)
public class SyncAlipayCookie extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        GetAlipayCookiesRequest req = new GetAlipayCookiesRequest();

        MTopNetTaskMessage<GetAlipayCookiesRequest> msg = new MTopNetTaskMessage<GetAlipayCookiesRequest>(req,
                GetAlipayCookiesResponse.class) {
            @Override
            public Object convertToNeedObject(Object mtopObject) {
                // Any object other than the typed response gives null here.
                if (mtopObject instanceof GetAlipayCookiesResponse) {
                    GetAlipayCookiesResponse response = (GetAlipayCookiesResponse) mtopObject;
                    return response.getData();
                }
                return null;
            }
        };

        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                Object responseData = fusionMessage.getResponseData();
                // The cast relies on the response data being the GetAlipayCookiesBean that
                // convertToNeedObject produces. A null bean or a null returnValue is reported as
                // error -1.
                GetAlipayCookiesBean response = (GetAlipayCookiesBean) responseData;
                JsBridgeLogger.d("GetAlipayCookiesResponse",
                        "SyncAlipayCookie.onFinish:" + JSON.toJSONString(response));
                if (response != null && response.returnValue != null) {
                    JsBridgeUtils.syncCookies(mContext, response.returnValue);
                    callback.success();
                } else {
                    callback.error("-1", "response == null", true);
                }
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                JsBridgeLogger.d("GetAlipayCookiesResponse",
                        "SyncAlipayCookie.onFailed:" + fusionMessage.getResponseData());
                // The transport's error code and message are passed through to the page.
                callback.error(String.valueOf(fusionMessage.getErrorCode()), fusionMessage.getErrorMsg(), true);
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(msg);
        return true;
    }

    /**
     * This is the response payload; returnValue holds the cookie strings handed to syncCookies.
     */
    public static class GetAlipayCookiesBean {
        public String actionType;
        public String code;
        public String codeGroup;
        public String message;
        public String[] returnValue;
    }

    /**
     * The request is described only by these public fields: the API name, the version, and whether
     * a session and ecode are needed.
     */
    public static class GetAlipayCookiesRequest implements IMTOPDataObject {
        public String API_NAME = "com.taobao.mtop.login.getAlipayCookies";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;
    }

    /**
     * This typed response exposes its data bean through getData, which convertToNeedObject reads.
     */
    public static class GetAlipayCookiesResponse extends BaseOutDo implements IMTOPDataObject {

        private GetAlipayCookiesBean data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(GetAlipayCookiesBean data) {
            this.data = data;
        }
    }
}
