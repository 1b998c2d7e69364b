/*
 * Builds and posts one Android notification from a push message, which arrives as a JSON string in
 * an Intent extra. Call setContext first, then set, then show: set parses the message and prepares
 * a builder that shares the notification id, and show posts it. Image styles are fetched
 * asynchronously through Phenix and post from its callback. The static clearTag map is shared by
 * every instance and outlives each notification.
 */
package com.taobao.trip.common.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonservice.evolved.push.PushService;

import mivevan.android.appcompat.badger.BadgerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PushNotification {
    private static final String TAG = PushNotification.class.getSimpleName();
    private NotificationManager mNotificationManager;
    private Context mContext;
    private NotificationCompat.Builder mBuilder;
    private String mTitle;

    private String mContent;
    private String mImgUrl;// 大图样式的图片地址，只在大图样式使用
    private String mLargeIcon;// 大图标图片 ,大图标的样式下使用
    /**
     * Serves both as the PendingIntent request code and as the notification id, so messages with
     * different indices get separate notifications and separate pending intents.
     */
    private int mIndex;
    /**
     * Maps a notification id to the clearTag from that message's exts; getClearTagIdMap returns
     * this same map object, not a copy.
     */
    private static Map<Integer, String> mClearTagMap = new HashMap<Integer, String>();


    /**
     * set needs mContext for the PendingIntent and the builder, so this must run first.
     */
    public void setContext(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * An empty message leaves every field as it was. Any parse or build failure is logged and
     * swallowed, and mBuilder then stays as before.
     */
    public void set(Intent intent) {
        try {
            String msg = intent.getStringExtra(PushSwitcher.PUSH_MSG_KEY);
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            JSONObject jsonMsg = JSON.parseObject(msg);

            mTitle = jsonMsg.getString("title");
            mContent = jsonMsg.getString("text");
            mImgUrl = jsonMsg.getString("img");
            mLargeIcon = jsonMsg.getString("big-icon");
            mIndex = jsonMsg.getIntValue("index");// 设置index，用来区分不同的消息

            Random random = new Random();
            // getIntValue gives 0 when index is missing, so such messages get a random id, which
            // may be negative, instead of all sharing id 0.
            if (0 == mIndex) {
                mIndex = random.nextInt();
            }

            // From API 31 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added
            // there. FLAG_UPDATE_CURRENT makes a reused request code take this intent's extras.
            int flagsNet = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
            // The intent that carried the message becomes the tap action, so the launched activity
            // receives the same JSON extra.
            PendingIntent pi = PendingIntent.getActivity(mContext,
                    mIndex, intent, flagsNet);
            // 基础属性
            mBuilder = new NotificationCompat.Builder(mContext, PushService.mDefaultChannelId);
            // Starts with the app icon as the large icon; the large-icon style replaces it once
            // its image loads. setAutoCancel removes the notification when it is tapped.
            mBuilder.setSmallIcon(getNoticeIcon(mContext)).setLargeIcon(getLargeIcon())
                    .setTicker(mContent).setContentTitle(mTitle).setContentText(mContent)
                    .setAutoCancel(true).setLights(Color.GREEN, 300, 1000).setWhen(System.currentTimeMillis())
                    .setContentIntent(pi).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            JSONObject jsonObject = jsonMsg.getJSONObject("exts");
            if (null != jsonObject) {
                String clearTag = jsonObject.getString("clearTag");
                if (!TextUtils.isEmpty(clearTag)) {
                    // Stored under mIndex so the tag can later be matched to the notification id
                    // that realNotify posts.
                    mClearTagMap.put(mIndex, clearTag);
                }
            }
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * Returns a fresh BigTextStyle with the current title and content and does not attach it to
     * the builder.
     */
    public NotificationCompat.Style getStyle() {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(mTitle).bigText(mContent);
        return style;
    }

    /**
     * Null until set has built a builder.
     */
    public NotificationCompat.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Decodes the application's icon resource; BitmapFactory returns null when that resource
     * cannot be decoded as a bitmap.
     */
    public Bitmap getLargeIcon() {
        return BitmapFactory.decodeResource(mContext.getResources(), mContext.getApplicationInfo().icon);
    }

    /**
     * Picks the first non-empty of image, large icon, then plain text; the first two post after
     * the image loads, or as plain text if the load fails.
     */
    public void show() {
        if (!TextUtils.isEmpty(mImgUrl)) {
            showWithBigPicStyle();
        } else if (!TextUtils.isEmpty(mLargeIcon)) {
            showWithLargeIconStyle();
        } else {
            showWithBigTextStyle();
        }
    }

    /**
     * Static and shared across instances, so entries persist after a notification is dismissed.
     */
    public static Map<Integer, String> getClearTagIdMap() {
        return mClearTagMap;
    }

    public String getLayoutName() {
        return "push_notification";
    }

    /**
     * Also the fallback for both image styles when their image fails to load.
     */
    private void showWithBigTextStyle() {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(mTitle).bigText(mContent);
        mBuilder.setStyle(style);
        realNotify();
    }

    private void showWithLargeIconStyle() {
        // Returns at once; the notification is posted later from a Phenix callback, or from the
        // fail listener as plain text.
        Phenix.instance().load(mLargeIcon)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // Phenix may report intermediate images; only a final, non-null drawable
                        // posts, so the notification is sent once with the full image.
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            Bitmap bmp = event.getDrawable().getBitmap();
                            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                            style.setBigContentTitle(mTitle).bigText(mContent);
                            mBuilder.setStyle(style);
                            // Replaces the app icon set in set with the downloaded image.
                            mBuilder.setLargeIcon(bmp);
                            realNotify();
                        }
                        return false;
                    }
                }).failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        showWithBigTextStyle();
                        return false;
                    }
                }).fetch();
    }

    private void showWithBigPicStyle() {
        Phenix.instance().load(mImgUrl)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            Bitmap bmp = event.getDrawable().getBitmap();
                            // Only the expanded picture is set here; title and text stay as set on
                            // the builder in set.
                            NotificationCompat.BigPictureStyle bitmapStyle = new NotificationCompat.BigPictureStyle();
                            bitmapStyle.bigPicture(bmp);
                            mBuilder.setStyle(bitmapStyle);
                            realNotify();
                        }
                        return false;
                    }
                }).failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        showWithBigTextStyle();
                        return false;
                    }
                }).fetch();
    }


    /**
     * Posting under mIndex replaces any existing notification with the same id instead of adding a
     * second one. The badge helper gets the built notification before it is posted.
     */
    private void realNotify() {
        Notification notification = mBuilder.build();
        BadgerUtils.getInstance().setBadger(mContext, notification, "_from_push");
        mNotificationManager.notify(mIndex, notification);
    }
    /**
     * getIdentifier returns 0 when the package has no drawable named icon_push, so the app icon is
     * used then.
     */
    protected int getNoticeIcon(Context context) {
        int app_IconId = context.getApplicationInfo().icon;
        Log.d(TAG, "getNoticeIcon app-IconId=" + app_IconId);
        int appIconPush = context.getResources().getIdentifier("icon_push", "drawable", context.getPackageName());
        Log.d(TAG, "getNoticeIcon appIconPush=" + appIconPush);
        if (appIconPush > 0) {
            return appIconPush;
        } else {
            return app_IconId;
        }
    }
}
