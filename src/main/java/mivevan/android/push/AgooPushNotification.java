/*
 * Turns a push intent into a posted system notification. setContext must come first because it
 * supplies the Context and NotificationManager. set(intent) then parses the JSON payload into
 * title, text, image URL and id, and prepares a builder. show() picks a big-picture style when an
 * image URL exists, loading it asynchronously with Phenix and falling back to big text on failure;
 * otherwise it uses big text. Both paths end in realNotify, which builds the notification, applies
 * the badge and posts it. State flows between these calls only through the instance fields.
 */
package mivevan.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.badger.BadgerUtils;

import java.util.Random;

//Push通知，支持大图和大文本样式
public class AgooPushNotification {
    private final static String TAG = "AgooPushNotification";

    private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * Serves both as the notification id and as the PendingIntent request code, so a later push
     * with the same index replaces this one.
     */
    private int mIndex;
    private String mTitle;
    private String mContent;
    private String mImgUrl;//图片url
    /**
     * Stays null until set completes without an exception; show and realNotify rely on it.
     */
    private NotificationCompat.Builder mBuilder;


    public void setContext(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void set(Intent intent) {
        // Any failure while parsing or building is only logged, which can leave fields partly
        // updated and mBuilder from an earlier call or null.
        try {
            String msg = PushIntentUtil.parsePushMessage(intent);
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            JSONObject jsonObj = JSON.parseObject(msg);
            String title = jsonObj.getString("title");
            String text = jsonObj.getString("text");
            mImgUrl = jsonObj.getString("img");

            mTitle = title;
            mContent = text;
            int index = jsonObj.getIntValue("index");
            // getIntValue gives 0 for a missing key, so 0 counts as absent; the random replacement
            // can be negative or repeat an earlier id.
            if (index == 0) { //index缺失时随机生成
                index = new Random().nextInt();
            }
            mIndex = index;
            final Intent notificationIntent = intent;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code, and FLAG_IMMUTABLE keeps the receiver from altering the wrapped
            // intent.
            final PendingIntent contentIntent =
                    PendingIntent.getActivity(mContext, mIndex, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, PushInitTask.DEFAULT_CHANNEL_ID);
            // Lights are green ARGB, on for 300 ms and off for 1000 ms; sound and vibration use
            // the system defaults.
            mBuilder = builder.setSmallIcon(getNoticeIcon(mContext)).setLargeIcon(getLargeIcon())
                    .setTicker(mContent).setContentTitle(mTitle).setContentText(mContent)
                    .setAutoCancel(true).setLights(0xFF00FF00, 300, 1000)
                    .setWhen(System.currentTimeMillis()).setContentIntent(contentIntent)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }


    /**
     * 获取Notify样式
     */
    public NotificationCompat.Style getStyle() {
        // Builds the same big-text style as showWithBigTextStyle but does not attach it to the
        // builder; the caller must apply it.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(mTitle).bigText(mContent);
        return style;
    }

    public NotificationCompat.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * 获取推送里的图标
     */
    public Bitmap getLargeIcon() {
        // Always uses the app's launcher icon, whatever the payload holds.
        return BitmapFactory.decodeResource(mContext.getResources(), mContext.getApplicationInfo().icon);
    }

    public void show() {
        // The presence of img alone decides the style; the picture path posts only after the
        // download finishes.
        if (!TextUtils.isEmpty(mImgUrl)) { //是否有图片
            showWithBigPicStyle();
        } else {
            showWithBigTextStyle();
        }
    }

    /**
     * 大文本样式
     */
    private void showWithBigTextStyle() {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(mTitle).bigText(mContent);
        mBuilder.setStyle(style);

        realNotify();
    }

    /**
     * 大图片显示样式
     */
    private void showWithBigPicStyle() {
        Phenix.instance().load(mImgUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                // Skips progressive intermediate frames and null drawables, so only the final
                // image triggers a post.
                if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {

                    Bitmap bitmap = succPhenixEvent.getDrawable().getBitmap();
                    NotificationCompat.BigPictureStyle inboxStyle = new NotificationCompat.BigPictureStyle();
                    inboxStyle.bigPicture(bitmap);
                    mBuilder.setStyle(inboxStyle);

                    realNotify();
                }
                return false;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                // A failed download still produces a notification, in big-text form.
                showWithBigTextStyle();
                return false;
            }
        }).fetch();
    }

    /**
     * 实际的通知方法
     */
    private void realNotify() {
        Notification notification = mBuilder.build();
        /**
         * 支持Push收到消息后桌面图标显示number角标，这里是推送的发生源
         */
        BadgerUtils.getInstance().setBadger(mContext, notification, "_from_push");
        mNotificationManager.notify(mIndex, notification);

    }

    /**
     * 获取推送小图标
     */
    protected int getNoticeIcon(Context context) {
        int appIcon = context.getApplicationInfo().icon;
        Log.d(TAG, "getNoticeIcon app-IconId=" + appIcon);
        // getIdentifier returns 0 when no drawable named icon_push exists, which makes the app
        // icon the fallback.
        int appIconPush = context.getResources().getIdentifier("icon_push", "drawable", context.getPackageName());
        Log.d(TAG, "getNoticeIcon appIconPush=" + appIconPush);
        return appIconPush > 0 ? appIconPush : appIcon;
    }

    /**
     * 获取当前的通知布局名字
     */
    public String getLayoutName() {
        // Returns a fixed name; nothing in this class reads it.
        return "push_notification";
    }
}
