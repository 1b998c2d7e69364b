/*
 * Receives a raw push message with an optional id and channel, normally through Builder. process
 * parses it, adds the id and device fields, reports receipt, and then either passes the exts
 * string to the hidden-message handler or shows a notification through PushNotification. Hiding is
 * chosen by a non-empty hide field inside exts.
 */
package com.taobao.trip.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.push.PushMessageUtils;

import mivevan.android.uniapi.UniApi;

public class PushSwitcher {
    private Context mContext;
    /**
     * Intent extra key for the enriched JSON; PushNotification.set reads the message back from it.
     */
    public static final String PUSH_MSG_KEY = "agooMsg";
    public static final String ACTION = "com.ali.trip";
    private static final  String TAG = PushSwitcher.class.getSimpleName();
    public enum PushChannel{AGOO, XIAOMI,HUAWEI, MEIZHU ,WANGXIN, MPASS, CMNS, YUNJIAN, OPPO}
    public String mMsgId= null;
    public String mMsg = null;
    public PushChannel mPushChannel;
    private static boolean mUserTrackInit = false;

    public PushSwitcher(Context context) {
        mContext = context;
        if (!mUserTrackInit) {
            mUserTrackInit = true;
        }
    }
    /**
     * An empty message does nothing. Any exception after that is caught and dropped, so a
     * malformed message shows no notification.
     */
    public void process() {
        if(TextUtils.isEmpty(mMsg)) {
            return;
        }
        try {
            JSONObject jsonMsg = JSON.parseObject(mMsg);
            String title = jsonMsg.getString("title");
            String text = jsonMsg.getString("text");
            String url = jsonMsg.getString("url");
            UniApi.getLogger().d(TAG, "title:"+title);
            UniApi.getLogger().d(TAG, "text:"+text);
            UniApi.getLogger().d(TAG, "url:"+url);
            // Added before serialization, so the id is in the string passed to the notification
            // and in the tracked object.
            if (!TextUtils.isEmpty(mMsgId)) {
                jsonMsg.put("id", mMsgId);
            }
            // addDeviceExtMsg changes jsonMsg in place, so the tracking call below already sees
            // the channel, brand, model and version fields.
            String result = addDeviceExtMsg(jsonMsg);
            if (result != null) {
                mMsg = result;
            }
            PushMessageUtils.doPushRecvTrack(jsonMsg);
            // exts is read as text and parsed separately; if that parse fails, the message is not
            // hidden and extMsg stays null.
            String extMsgStr = jsonMsg.getString("exts");
            JSONObject extMsg= null;
            boolean notificationSkip = false;
            if (!TextUtils.isEmpty(extMsgStr)) {
                try{
                    extMsg = JSON.parseObject(extMsgStr);
                    // Any non-empty hide value counts, whatever its content.
                    if (!TextUtils.isEmpty(extMsg.getString("hide"))) {
                        notificationSkip = true;
                        UniApi.getLogger().d(TAG, "notificationSkip is true");
                    }
                } catch(Exception e){
                    Log.w(TAG, e);
                }
            }
            if (notificationSkip) {
                processHidenMessage(extMsgStr);
            }
            else {
                showNotification(result, extMsg);
            }


        } catch(Exception e) {

        }

    }

    /**
     * Reads mPushChannel.name(), so the channel must be set; Builder defaults it to AGOO. Existing
     * keys with these names are overwritten.
     */
    private String addDeviceExtMsg(JSONObject msg) {

        if (msg == null)
            return null;

        msg.put("channel", mPushChannel.name());
        msg.put("brand", android.os.Build.BRAND);
        msg.put("model", android.os.Build.MODEL);
        msg.put("android", android.os.Build.VERSION.RELEASE);
        msg.put("version", Utils.GetAppVersion(mContext));// 记录应用版本
        return msg.toJSONString();
    }


    private void showNotification(String msg, JSONObject extMsg) {
        UniApi.getLogger().i(TAG, "result Msg:"+msg);
        if (!TextUtils.isEmpty(msg)) {
            // CLEAR_TOP with SINGLE_TOP lets an open instance of the target activity take the new
            // intent; NEW_TASK allows starting from a non-activity context.
            Intent cleanLaunchIntent = new Intent(ACTION);
            cleanLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!TextUtils.isEmpty(msg)) {
                cleanLaunchIntent.putExtra(PUSH_MSG_KEY, msg);
            }
            // A new PushNotification per message, called in the order it requires: context, then
            // message, then show.
            PushNotification notification = new PushNotification();
            notification.setContext(mContext);
            notification.set(cleanLaunchIntent);
            notification.show();
        }
    }

    /**
     * Empty body, so hidden messages are tracked but produce no visible result.
     */
    private void processHidenMessage(String extMsg) {

    }


    /**
     * Collects the message, id and channel, with AGOO as the default channel. Each builder call
     * creates a new PushSwitcher holding the values set so far.
     */
    public static class Builder {
        Context mContext;
        private String mMsgId= null;
        private String mMsg = null;
        private PushChannel mPushChannel = PushChannel.AGOO;
        public Builder(Context context) {
            mContext = context;
        }
        public Builder setPushChannel(PushChannel channel) {
            mPushChannel = channel;
            return this;
        }
        public Builder setMsgId(String msgId) {
            mMsgId = msgId;
            return this;
        }
        public Builder setMsg(String msg) {
            mMsg = msg;
            return this;
        }

        public PushSwitcher builder() {
            PushSwitcher switcher = new PushSwitcher(mContext);
            switcher.mMsg = mMsg;
            switcher.mMsgId = mMsgId;
            switcher.mPushChannel = mPushChannel;
            return switcher;
        }
    }


}
