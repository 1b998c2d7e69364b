/*
 * Sends text, web pages and images through the DD share API. Each send method builds a media
 * object, wraps it in a DDMediaMessage and a SendMessageToDD.Req, and passes it to an API instance
 * that getIDdShareApi creates anew on each call. That instance uses the Activity given to the
 * constructor and an app id from TripShareConfigCenter, falling back to APP_ID. Only
 * sendLocalImage and isSupportShare catch exceptions, and only sendByte looks at the result of
 * sendReq.
 */
package com.taobao.trip.share.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.taobao.trip.share.base.TripShareConfigCenter;

import mivevan.android.uniapi.UniApi;

import java.io.File;

public class DDShareHelper {

    /**
     * Used only when the config center returns an empty app id.
     */
    private static final String APP_ID = "YOUR_DD_APP_ID";

    /**
     * The Activity passed to the constructor; every API instance is created with it.
     */
    private Context mContext;

    public DDShareHelper(Activity context) {
        this.mContext = context;
    }

    public void sendTextMessage(String text) {
        // 初始化一个 DDTextMessage 并填充内容
        DDTextMessage textObject = new DDTextMessage();
        textObject.mText = text;
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = textObject;
        // 构造一个Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        // 调用api接口发送消息到回话
        IDDShareApi ddShareApi = getIDdShareApi();
        ddShareApi.sendReq(req);
    }

    /**
     * When imageUrl is empty the thumbnail falls back to a fixed image URL.
     */
    public void sendWebPageMessage(String title, String content, String url, String imageUrl) {
        IDDShareApi ddShareApi = getIDdShareApi();
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        webPageObject.mUrl = url;//设置点击消息跳转的链接
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webPageObject;//设置 mMediaObject 为网页内容的 DDWebpageMessage 对象
        mediaMessage.mTitle = title;//设置消息标题
        mediaMessage.mContent = content;//设置消息描述

        //设置缩略图
        mediaMessage.mThumbUrl = TextUtils.isEmpty(imageUrl) ?
                "https://gw.alicdn.com/tfs/TB1P2o6lp67gK0jSZPfXXahhFXa-136-136.png" : imageUrl;

        //构造一个Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        //调用api接口发送消息到回话
        ddShareApi.sendReq(req);
    }

    /**
     * Bitmap variant: a null bitmap uses the same default thumbnail URL, and a non-null one is
     * attached as thumbnail data.
     */
    public void sendWebPageMessageByImageData(String title,
                                              String content,
                                              String url,
                                              Bitmap imageData) {
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        webPageObject.mUrl = url;//设置点击消息跳转的链接
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webPageObject;//设置 mMediaObject 为网页内容的 DDWebpageMessage 对象
        mediaMessage.mTitle = title;//设置消息标题
        mediaMessage.mContent = content;//设置消息描述
        //设置缩略图
        if (imageData == null) {
            mediaMessage.mThumbUrl = "https://gw.alicdn.com/tfs/TB1P2o6lp67gK0jSZPfXXahhFXa-136-136.png";
        } else {
            mediaMessage.setThumbImage(imageData);
        }

        //构造一个Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        //调用api接口发送消息到回话
        IDDShareApi ddShareApi = getIDdShareApi();
        ddShareApi.sendReq(req);
    }

    /**
     * Shares an image by remote URL; the URL is passed on without any check.
     */
    public void sendOnlineImage(String imageUrl) {
        //对象
        DDImageMessage imageObject = new DDImageMessage();
        //图片url
        imageObject.mImageUrl = imageUrl;
        //构造DDMediaMessage
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imageObject;
        //构造一个Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        //调用api接口发送消息到回话
        IDDShareApi ddShareApi = getIDdShareApi();
        ddShareApi.sendReq(req);
    }

    /**
     * The argument is a local file path. A null or empty path or a missing file returns silently,
     * and any throwable is logged under "Share" instead of propagating.
     */
    public void sendLocalImage(String imageUrl) {
        try {
            if (imageUrl == null || imageUrl.isEmpty()) {
                return;
            }

            File file = new File(imageUrl);
            if (!file.exists()) {
                return;
            }

            //对象
            DDImageMessage imageObject = new DDImageMessage();
            //图片url
            imageObject.mImagePath = imageUrl;
            //构造DDMediaMessage
            DDMediaMessage mediaMessage = new DDMediaMessage();
            mediaMessage.mMediaObject = imageObject;
            //构造一个Req
            SendMessageToDD.Req req = new SendMessageToDD.Req();
            req.mMediaMessage = mediaMessage;
            //调用api接口发送消息到回话
            IDDShareApi ddShareApi = getIDdShareApi();
            ddShareApi.sendReq(req);
        } catch (Throwable t) {
            UniApi.getLogger().e("Share", t);
        }
    }

    /**
     * Shares an in-memory bitmap; no null check or exception handling here.
     */
    public void sendBitmap(Bitmap bitmap) {
        DDImageMessage imageObject = new DDImageMessage(bitmap);
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imageObject;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        //调用api接口发送消息到回话
        IDDShareApi ddShareApi = getIDdShareApi();
        ddShareApi.sendReq(req);
    }

    public void sendByte(byte[] data) {
        // 初始化一个 DDImageMessage 并填充内容
        DDImageMessage imageObject = new DDImageMessage(data);
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imageObject;
        // 构造一个Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        // 调用api接口发送消息到回话
        IDDShareApi ddShareApi = getIDdShareApi();
        boolean success = ddShareApi.sendReq(req);
        // The only method that reads sendReq's boolean result, and it only logs it.
        Log.d("ding ding share", "success:" + Boolean.valueOf(success).toString());
    }

    /**
     * Reports false both when the API says unsupported and when creating or querying it throws.
     */
    public boolean isSupportShare() {
        try {
            IDDShareApi ddShareApi = getIDdShareApi();
            return ddShareApi.isDDSupportAPI();
        } catch (Throwable t) {
            UniApi.getLogger().e("Share", t);
        }
        return false;
    }

    private IDDShareApi getIDdShareApi() {
        // The id is read and logged on every call, so a changed config takes effect on the next
        // send.
        String pid = TripShareConfigCenter.getInstance().getDdAppId();
        UniApi.getLogger().d("shareAppId", "DD: " + pid);
        if (TextUtils.isEmpty(pid)) {
            pid = APP_ID;
        }
        return DDShareApiFactory.createDDShareApi(mContext, pid, false);
    }
}
