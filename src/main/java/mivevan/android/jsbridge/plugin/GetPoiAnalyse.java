/*
 * Reads the first plain-text item from the system clipboard and sends it as a network request
 * through FusionBus. The page gets back a JSON object with the original text and the jump flag,
 * title and image from the server data. Error codes show where it stopped: "-1" for an empty
 * clipboard, "-2" for a non-text clip, "-3" for a network failure and "-4" for a reply that cannot
 * be read. requestPoiAnalyse builds the message, and its convertToNeedObject override unwraps
 * Response, so onFinish receives the inner data object.
 */
package mivevan.android.jsbridge.plugin;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 识别粘贴板
 */
@JsApiMetaData(
        method = "get_poi_analyse",
        securityLevel = 2
)
public class GetPoiAnalyse extends JsApiPlugin {

    @Override
    protected boolean execute(String method, JSONObject params, final JsCallBackContext callback) {

        ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null manager covers a missing system service, and hasPrimaryClip false covers an empty
        // clipboard; both answer "-1".
        if(cbm == null || cbm.hasPrimaryClip() == false){
            callback.error("-1","没有任何剪贴板内容");
        }else{
            ClipDescription description = cbm.getPrimaryClipDescription();
            // Only text/plain clips are accepted; a clip that carries only other MIME types gets
            // the "-2" reply.
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                ClipData clipData = cbm.getPrimaryClip();
                // Any exception thrown while reading the item or sending the request is logged
                // here, and no callback is made.
                try {
                    if(clipData.getItemCount() > 0){
                        // The text is final so the asynchronous onFinish can send the same
                        // clipboard string back to the page.
                        final CharSequence text = clipData.getItemAt(0).getText();
                        requestPoiAnalyse(text.toString(), new FusionCallBack(){
                            @Override
                            public void onFinish(FusionMessage message) {
                                super.onFinish(message);
                                // The data arrives as a JSONObject because convertToNeedObject
                                // below returns Response.getData(). Any other type, or a field
                                // read that throws, falls through to the "-4" error.
                                if(message.getResponseData() instanceof JSONObject){
                                    try {
                                        JSONObject result = (JSONObject)message.getResponseData();
                                        JSONObject returnData = new JSONObject();
                                        returnData.put("clipboardData",text.toString());
                                        // getBooleanValue gives false when "isJumpResult" is
                                        // missing; missing "title" or "img" become null in the
                                        // reply.
                                        returnData.put("jumpResult",result.getBooleanValue("isJumpResult"));
                                        returnData.put("linkTitle",result.getString("title"));
                                        returnData.put("linkImage",result.getString("img"));
                                        callback.success(returnData.toJSONString());
                                        // Returning here skips the "-4" error that follows.
                                        return ;
                                    }catch (Exception e){
                                        UniApi.getLogger().e("GetPoiAnalyse",e);
                                    }
                                }
                                callback.error("-4","返回数据解析失败",true);
                            }

                            @Override
                            public void onFailed(FusionMessage message) {
                                super.onFailed(message);
                                callback.error("-3","网络错误",true);
                            }
                        });
                    }else{
                        callback.error("-1","没有任何剪贴板内容");
                    }
                } catch (Exception e) {
                    UniApi.getLogger().e("GetPoiAnalyse",e);
                }

            }else{
                callback.error("-2","不支持的剪贴板格式");
            }
        }
        return true;
    }

    public void requestPoiAnalyse(String plainText, FusionCallBack callBack){
        Request request = new Request();
        request.text = plainText;
        // The anonymous subclass makes the object handed to the callback the inner data rather
        // than the Response wrapper; anything that is not a Response goes to the default
        // conversion.
        MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request, Response.class) {
            private static final long serialVersionUID = -1291525783951437706L;

            @Override
            public Object convertToNeedObject(Object obj) {
                if (obj instanceof Response) {
                    return ((Response) obj).getData();
                }
                return super.convertToNeedObject(obj);
            }
        };
        message.setFusionCallBack(callBack);
        // The request is given a 2000 millisecond timeout before it is sent on the bus.
        message.setTimeouts(2000L);
        FusionBus.getInstance(mContext).sendMessage(message);
    }

    /**
     * Public fields carry the request: a fixed API name and version, the clipboard text, and a
     * flag that is always true.
     */
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.alitrip.tripwjourprod.jourplannew.paste.query";
        public String VERSION = "1.0";
        public String text;
        public boolean isJudgeUrlIdentify = true;
    }

    /**
     * The wrapper whose data object convertToNeedObject passes on to onFinish.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {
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
