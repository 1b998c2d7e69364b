/*
 * Lazily created singleton that registers the app with the WeChat OpenSDK and sends share requests
 * to WeChat: web pages, text, local images, mini-program cards and mini-program launches. Each SDK
 * send builds a message, stamps it with a transaction string based on the current time and passes
 * it to the single IWXAPI made in the constructor. Local images on Android Q and later bypass the
 * SDK and go through an explicit ACTION_SEND intent to a WeChat share activity carrying a
 * FileProvider URI. The share switch and the middle-page URLs are both read from the JSON string
 * stored under the "wechat_share_config" key in DBManager, so both depend on that entry having
 * been written beforehand.
 */
package com.taobao.trip.share.ui.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.share.base.TripShareConfigCenter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

public class WeChatShareHelper {

    /**
     * Bundle key under which openWechatCustomeShareActivity expects the custom share info, either
     * as a JSON string or as a serialized HashMap.
     */
    public static final String CUSTOMERINFO = "wechatcustomerInfo";

    /**
     * Result of getWeChatSwitch; HIDE is returned when the config is absent or when none of the
     * three tested bits is set.
     */
    public enum WeChatShareType {
        HIDE, // 隐藏微信分享按钮
        NORMAL, // 网页
        WEBIMAGE,//多图活动页面
        IMAGE,// 图片
    }

    /**
     * Application context, so the long-lived singleton never keeps an Activity alive; it is also
     * the context used to build FileProvider URIs.
     */
    private Context mContext;
    private IWXAPI api;
    private static WeChatShareHelper mInstance;
    private DBManager mDBService;

    /**
     * The app id is registered only here and every later send reuses this api, so a changed id in
     * config is not picked up, because instance() never builds a second helper.
     */
    private WeChatShareHelper() {
        Context context = StaticContext.context();
        mDBService = DBManager.getInstance();
        mContext = context.getApplicationContext();
        String wxAppID = getWeChatAppId();
        api = WXAPIFactory.createWXAPI(mContext, wxAppID, false);
        api.registerApp(wxAppID);
    }

    public static WeChatShareHelper instance() {
        if (mInstance == null) {
            mInstance = new WeChatShareHelper();
        }
        return mInstance;
    }

    /**
     * Falls back to the literal "WECHAT_APP_ID" when the share config has no id, so createWXAPI
     * and registerApp always get a non-empty string.
     */
    public String getWeChatAppId(){
        String wxAppID = TripShareConfigCenter.getInstance().getWeixinAppId();
        UniApi.getLogger().d("shareAppId","wx: "+ wxAppID);
        return TextUtils.isEmpty(wxAppID) ? "WECHAT_APP_ID" : wxAppID;
    }

    /*
     *scene:1 微信朋友圈
     *scene:0 微信好友
     **/
    public void sendWebPageMessage(String title, String content, String url,
                                   byte[] thumbData, int scene) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = content;
        msg.thumbData = thumbData;
        msg.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the current time in milliseconds, so two sends made within the same
        // millisecond share one value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * scene:1 微信朋友圈
     * scene:0 微信好友
     **/
    public void sendTextMessage(String text, int scene) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    public void sendLocalImage(String imagePath, byte[] thumbData,
                               int scene) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // On Android Q and later the SDK path is never used: the image is shared by intent only
        // when the config flag for "wx_share_local_image_q" is on, otherwise nothing is sent.
        // thumbData is ignored on this branch.
        if (APILevelUtil.isOnAndroidQ()){
            if(TripShareConfigCenter.getInstance().isShareLocalImageInAndroidQ("wx_share_local_image_q"))
                shareLocalImageByNative(imagePath,getCls(scene));
        }else{
            shareLocalImageBySdk(imagePath, thumbData,
                    scene);
        }

    };

    private void shareLocalImageBySdk(String imagePath, byte[] thumbData,
                                      int scene){
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = imagePath;
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Opens the given WeChat activity directly, exposing the file as a content URI under the
     * "com.taobao.trip.fileprovider" authority. If WeChat is missing, the file lies outside the
     * provider's paths, or anything else throws, the error is only logged.
     */
    private void shareLocalImageByNative(String localUris,String wechatCls){
        try{
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm",wechatCls);
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "com.taobao.trip.fileprovider",new File(localUris)));
            // Lets WeChat read the content URI without holding storage permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FLAG_ACTIVITY_NEW_TASK is needed because the start is made from a
            // non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StaticContext.context().startActivity(intent);
        }catch (Throwable e){
            UniApi.getLogger().w("Share",e);
        }
    }




    /**
     * Picks the intermediate page URL for the share type in the bundle. Type "1", which is also
     * the default when the key is absent, reads normal_urls or else normal. Type "2" reads
     * activity_urls or else activity. Any other type, or a missing config or middle_urls object,
     * yields null.
     */
    public String getWeixinMiddleUrl(Bundle arguments) {
        String wechatType = arguments.getString("wechatType");
        if(TextUtils.isEmpty(wechatType)){
            wechatType = "1";
        }
        JSONObject jsonObject;
        String url = null;
        String data = mDBService.getValueFromKey("wechat_share_config");
        if (!TextUtils.isEmpty(data)) {
            jsonObject = JSON.parseObject(data);
            jsonObject = jsonObject.getJSONObject("middle_urls");
            if (jsonObject != null) {
                if (wechatType.equals("1")){
                    if (jsonObject.containsKey("normal_urls")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("normal_urls");
                        // A random entry is chosen from the list. An empty array makes
                        // Random.nextInt throw IllegalArgumentException, so the list must hold at
                        // least one URL.
                        return (String) jsonArray.get(new Random().nextInt(jsonArray.size()));
                    }else{
                        url = jsonObject.getString("normal");
                    }
                }else if (wechatType.equals("2")){
                    if (jsonObject.containsKey("activity_urls")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("activity_urls");
                        return (String) jsonArray.get(new Random().nextInt(jsonArray.size()));
                    }else{
                        url = jsonObject.getString("activity");
                    }
                }
            }
        }
        return url;
    }








    /**
     * Sends a mini-program card to a chat (WXSceneSession). imagePath is set as the card's
     * fallback webpage URL, and a blank user name becomes "WECHAT_MINI_PROGRAM_ID".
     */
    public void sendMiniProgram(String path, String mimiUserName,
                                String title, String description,
                                String imagePath, byte[] thumbData) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = imagePath;
        miniProgram.userName = TextUtils.isEmpty(mimiUserName) ? "WECHAT_MINI_PROGRAM_ID" : mimiUserName;
        miniProgram.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;

        //设置小程序版本：线上环境用正式版，其他环境用预览版
        miniProgram.miniprogramType = 2;
        UniApi.getEnv();
        if (UniApi.getEnv().getEnvironmentName() == EnvConstant.RELEASE) {
            miniProgram.miniprogramType = 0;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    /**
     * Asks WeChat to open a mini program, then starts WeChat's launcher activity so WeChat comes
     * to the foreground.
     */
    public void wxLaunchMiniProgram(String userName, String path, int miniprogramType,
                                    JSONObject params) {
        String miniProgramWhiteList =
                UniApi.getConfigCenter().getString("trip-share", "wxMiniProgramWhiteList", null);
        // The user name is replaced by the configured default when it is empty, or when a
        // non-empty comma-separated whitelist is configured and Utils.multiEquals finds no match
        // in it. With no whitelist, any non-empty name passes. For example, a whitelist of "a,b"
        // and a name of "c" gives the default.
        if (TextUtils.isEmpty(userName) || (
                !TextUtils.isEmpty(miniProgramWhiteList) && !Utils.multiEquals(userName,
                        miniProgramWhiteList.split(",")))) {
            userName = UniApi.getConfigCenter().getString("trip-share", "wxMiniProgramDefault",
                    "WECHAT_MINI_PROGRAM_ID");
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // Only 1 and 2 pass through unchanged; 0, a negative value or any other number launches
        // the release build (0).
        switch (miniprogramType){
            case 1:
                //体验版
                req.miniprogramType = 1;
                break;
            case 2:
                //预览版
                req.miniprogramType = 2;
                break;
            default:
                //正式版
                req.miniprogramType = 0;
        }
        req.userName = userName;
        req.path = path;
        api.sendReq(req);
        // Runs after sendReq; if starting the launcher fails, the failure is logged and the
        // request already sent stands.
        openWechatApp();
    }

    /**
     * A null type gives the bare millisecond time; otherwise the type is prefixed, e.g. "webpage"
     * followed by the current millis.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * True only when the installed WeChat reports a positive supported API level. A null api, or
     * any Throwable from the query, gives false.
     */
    public boolean isSupport() {
        if (api == null) {
            return false;
        }
        try {
            return api.getWXAppSupportAPI() > 0;
        } catch (Throwable e) {
            UniApi.getLogger().e("Share", e);
            return false;
        }
    }

    /**
     * An exception from startActivity, such as WeChat not being installed, is logged and
     * swallowed.
     */
    public void openWechatApp(){
        Intent intent = new Intent();
        ComponentName comp =new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(comp);
        try {
            StaticContext.context().startActivity(intent);
        } catch (Exception localException) {
            Log.w("StackTrace", localException);
        }
    }


    /**
     * Does nothing when the info is missing or unparsable. The fragment's arguments must be
     * non-null, because getJSONObjectFromBundle reads from the bundle without a null check.
     */
    public void openWechatCustomeShareActivity(TripBaseFragment fragment) {
        JSONObject info = getJSONObjectFromBundle(fragment.getArguments(),
                CUSTOMERINFO);
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title",info.getString("title"));
            bundle.putString("url",info.getString("url"));
            bundle.putString("tip",info.getString("tip"));
            bundle.putString("footerTip",info.getString("footerTip"));
            bundle.putBoolean("window.translucent", true);
            fragment.openPage(true, "wechat_share", bundle, TripBaseFragment.Anim.none);
        }
    }

    /**
     * A string value is parsed as JSON; a parse failure is logged and yields null. Only when no
     * string is present is a Serializable HashMap copied entry by entry into a new JSONObject. Any
     * other type gives null.
     */
    protected JSONObject getJSONObjectFromBundle(Bundle bundle, String name) {
        String content = bundle.getString(name);
        JSONObject nativeInfo;
        if (content != null) {
            try {
                nativeInfo = JSON.parseObject(content);
                return nativeInfo;
            } catch (Exception localException) {
                Log.w("StackTrace", localException);
            }
        } else {
            Object info = bundle.getSerializable(name);
            if ((info instanceof HashMap)) {
                nativeInfo = new JSONObject();
                for (String key : ((HashMap<String,String>) info).keySet()) {
                    nativeInfo.put(key, ((HashMap<String, String>) info).get(key));
                }
                return nativeInfo;
            }
        }
        return null;
    }

    /**
     * Reads android.switch from the stored config as an integer bit mask and tests bits from the
     * lowest up, so the lowest set bit wins: "6" gives WEBIMAGE, "5" gives NORMAL and "0" gives
     * HIDE. A missing or non-numeric switch makes parseInt throw NumberFormatException.
     */
    public WeChatShareType getWeChatSwitch() {
        WeChatShareType result = WeChatShareType.HIDE;
        JSONObject jsonObject;
        String data = mDBService.getValueFromKey("wechat_share_config");
        if (!TextUtils.isEmpty(data)) {
            jsonObject = JSON.parseObject(data);
            jsonObject = jsonObject.getJSONObject("android");
            if (jsonObject != null) {
                int iswechatc = Integer.parseInt(jsonObject.getString("switch"));
                if ((iswechatc & 1) == 1) {
                    result = WeChatShareType.NORMAL;
                } else if (((iswechatc & 2) >> 1) == 1) {
                    result = WeChatShareType.WEBIMAGE;
                } else if (((iswechatc & 4) >> 2) == 1) {
                    result = WeChatShareType.IMAGE;
                }
            }
        }

        return result;
    }

    // 获取真实分享url
    public String getReleaseShareUrl(String wechatMiniUrl, String refUrl) {
        // Returns wechatMiniUrl unchanged when either argument is empty.
        if(TextUtils.isEmpty(wechatMiniUrl) || TextUtils.isEmpty(refUrl)){
            return wechatMiniUrl;
        }
        // Rebuilds wechatMiniUrl with an added land_url parameter holding the URL-encoded refUrl.
        // Any exception returns refUrl instead of the mini URL.
        try{
            String queryString = "";
            String baseUrl = "";
            StringBuilder params = new StringBuilder();
            int first = wechatMiniUrl.indexOf("#");
            // A fragment is set aside and appended again at the very end. A "#" at index 0 is not
            // treated as a fragment.
            if(first > 0){
                queryString = wechatMiniUrl.substring(first, wechatMiniUrl.length());
                wechatMiniUrl = wechatMiniUrl.substring(0, first);
            }
            HashMap<String,String> combinParams = Utils.getUrlPamamatersHashMap(wechatMiniUrl);
            int baseUrlIndex = wechatMiniUrl.indexOf("?");
            if(baseUrlIndex > 0){
                baseUrl = wechatMiniUrl.substring(0, baseUrlIndex);
            }else{
                baseUrl = wechatMiniUrl;
            }
            combinParams.put("land_url", URLEncoder.encode(refUrl).toString());
            for(String key: combinParams.keySet()){
                String value = combinParams.get(key);
                params.append("&" + key + "=" + value);
            }
            String paramsUrl = params.toString();
            if(paramsUrl.startsWith("&")){
                paramsUrl = paramsUrl.substring(1);
            }
            return baseUrl+"?"+paramsUrl+queryString;
        }catch (Exception e){
            UniApi.getLogger().e("WeChatShareHelper", e.getMessage(), e);
            return refUrl;
        }
    }

    /**
     * Scene 1 targets WeChat's timeline share activity; any other scene, including 0, targets the
     * share-to-chat activity.
     */
    private String getCls(int scene){
        String cls = "com.tencent.mm.ui.tools.ShareImgUI";
        if(scene == 1){
            cls = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
        }
        return cls;
    }


}
