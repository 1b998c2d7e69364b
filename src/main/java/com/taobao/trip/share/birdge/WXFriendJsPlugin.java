/*
 * Handles the JS bridge method "shareWeixinChannel" and routes the JSON payload by its "type"
 * field to image, password, launch-only text or web-page card senders built on WeChatShareHelper.
 * Every sender uses channel 0, except the base64 image path, which reads "channel" and defaults to
 * 0. Results are reported through the JsCallBackContext, and execute always returns true.
 * Exceptions are not caught here, so a bad base64 string propagates out of execute.
 */
package com.taobao.trip.share.birdge;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.share.ui.utils.ShareUtils;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "shareWeixinChannel",
        securityLevel = 0)
public class WXFriendJsPlugin extends JsApiPlugin {

    private static final String TAG = "WXFriendJsPlugin";
    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        UniApi.getLogger().d(TAG,"execute");
        if(jsonObject == null){
            jsCallBackContext.error("data is empty");
            return true;
        }
        String typeString = jsonObject.getString("type");
        if("image".equals(typeString)){
            // An image_type of "data" selects base64 image_data; anything else loads image_url.
            if("data".equals(jsonObject.getString("image_type"))){
                this.sendByImageData(jsonObject,jsCallBackContext);
            }else{
                this.sendByImage(jsonObject,jsCallBackContext);
            }
        }else if("password".equals(typeString)){
            this.sendByPassword(jsonObject,jsCallBackContext);
        }else if("text".equals(typeString)){
            this.sendByCopy(jsCallBackContext);
        } else{
            this.sendByCard(jsonObject,jsCallBackContext);
        }
        return true;
    }

    /**
     * Sends a web-page card on channel 0. Its thumbnail comes from image_url, or from the default
     * icon URL when image_url is empty.
     */
    private void sendByCard(JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        String title = jsonObject.getString("title");
        String description = jsonObject.getString("description");
        String imageUrl = jsonObject.getString("image_url");
        String webpageUrl = jsonObject.getString("webpage_url");
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = "https://gw.alicdn.com/tfs/TB1P2o6lp67gK0jSZPfXXahhFXa-136-136.png";
        }
        Bitmap bmp = ShareUtils.getBitmapFromURL(imageUrl);
        WeChatShareHelper.instance().sendWebPageMessage(title,description,webpageUrl,ShareUtils.getThumbData(bmp),0);
        jsCallBackContext.success();
    }

    /**
     * Takes no payload and copies nothing. It only opens the com.tencent.mm launcher activity in a
     * new task and reports success.
     */
    private void sendByCopy(JsCallBackContext jsCallBackContext) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setComponent(cn);
        mContext.startActivity(intent);
        jsCallBackContext.success();
    }

    private void sendByPassword(JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        String password = jsonObject.getString("password");
        // An empty or missing "password" is answered with an error. Otherwise the password is sent
        // as text on channel 0.
        if(!TextUtils.isEmpty(password)){
            WeChatShareHelper.instance().sendTextMessage(password,0);
            jsCallBackContext.success();
        }else{
            jsCallBackContext.error("description is empty");
        }
    }

    /**
     * Loads image_url (or the default icon), writes the bitmap to a path via
     * handleBitmap2UriPathString, and sends it on channel 0. A null bitmap produces the "bitmap is
     * error" reply.
     */
    private void sendByImage(JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        String imageUrl = jsonObject.getString("image_url");
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = "https://gw.alicdn.com/tfs/TB1P2o6lp67gK0jSZPfXXahhFXa-136-136.png";
        }
        Bitmap bitmap = ShareUtils.getBitmapFromURL(imageUrl);
        if(bitmap != null){
            String path = ShareUtils.handleBitmap2UriPathString(mContext, bitmap);
            WeChatShareHelper.instance().sendLocalImage(path, ShareUtils.getThumbData(bitmap),0);
            jsCallBackContext.success();
        }else{
            jsCallBackContext.error("bitmap is error");
        }
    }
    private void sendByImageData(JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        Bitmap bmp;
        // fastjson's getIntValue returns 0 when "channel" is absent, so the default matches the
        // fixed 0 used by the other senders.
        int channel = jsonObject.getIntValue("channel");
        String imageData = jsonObject.getString("image_data");
        if (TextUtils.isEmpty(imageData)){
            //default
            String imageUrl = "https://gw.alicdn.com/tfs/TB1P2o6lp67gK0jSZPfXXahhFXa-136-136.png";
            bmp = ShareUtils.getBitmapFromURL(imageUrl);
        }else {
            byte[] decode = Base64.decode(imageData, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, and that null leads to
            // the error reply below. Malformed base64 throws from Base64.decode instead.
            bmp = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        }
        if(bmp != null){
            String path = ShareUtils.handleBitmap2UriPathString(mContext, bmp);
            WeChatShareHelper.instance().sendLocalImage(path, ShareUtils.getThumbData(bmp),channel);
            jsCallBackContext.success();
        }else{
            jsCallBackContext.error("bitmap is error");
        }
    }
}
