/*
 * Handles one intent action on the IntentService worker thread. It reads the clipboard, parses it
 * as a share password, and shows either a floating notification card or the password page. The
 * ConfigHelper flags decide which: the notification wins when both are on, and nothing happens
 * when both are off. Codes found in the saved or deny cache are skipped.
 */
package com.taobao.trip.share.ui.shareclipboard;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.trip.share.ui.shareclipboard.password.IPasswordParser;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordParserFactory;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordParserListener;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class ShareClipBoardIntentService extends IntentService {
    public static final String CLIPBOARD_CONSUMER_ACTION = "clipboard_consumer_action";
    private Context mContext;

    public ShareClipBoardIntentService() {
        super("ShareClipBoardIntentService");
        // Application context, kept for the notification card, which is built later on the main
        // thread.
        mContext = StaticContext.application();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Other actions are ignored. A throwable from the consumer step is logged rather than
        // escaping the worker.
        final String action = intent.getAction();
        try {
            if (CLIPBOARD_CONSUMER_ACTION.equals(action)) {
                doConsumerAction();
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("share", e.toString());
        }
    }

    public void doConsumerAction() {
        String originPassword = Utils.getClipData(this).toString();
        if (TextUtils.isEmpty(originPassword)) {
            return;
        }

        // These copies are read once here; the listener uses them even if updateConfig changes the
        // statics while the request is running.
        final Boolean enableNotification = ConfigHelper.mEnableNotification;
        final Boolean enableGotoPage = ConfigHelper.mEnableGotoPage;
        if (!enableNotification && !enableGotoPage) {
            return;
        }

        // Null means the text is not a recognized password.
        IPasswordParser taoPasswordParser = PasswordParserFactory.createInstance(originPassword);
        if (taoPasswordParser == null) {
            return;
        }


        taoPasswordParser.request(originPassword, new PasswordParserListener() {
            @Override
            public void onSuccess(String bizId, final String passwordText, final String imageUrl,
                                  final String url, final String shareCode, String userId) {
                // Both caches match by substring, and a match in either suppresses all UI.
                if (ConfigHelper.containsSavedShareCode(shareCode)) {
                    return;
                }

                if (ConfigHelper.containsSavedDenyShareCode(shareCode)) {
                    return;
                }

                // The extras use the keys ShareClipBoardNotification reads: title, message and
                // url. The card is built and shown on the main looper because it adds a window
                // view. The notification track event is recorded on the callback thread right
                // after posting, not after the card appears.
                if (enableNotification) {
                    final Intent intent = new Intent();
                    intent.putExtra("title", ConfigHelper.getAliTripPasswordTitle());
                    intent.putExtra("message", passwordText);
                    intent.putExtra("imageUrl", imageUrl);
                    intent.putExtra("shareCode", shareCode);
                    intent.putExtra("url", url);
                    intent.putExtra("userId", userId);
                    intent.putExtra("bizId", bizId);
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            ShareClipBoardNotification notificationPopup = new ShareClipBoardNotification(mContext, intent);
                            notificationPopup.show();
                        }
                    };
                    handler.post(runnable);
                    Utils.doUserTrack(ConfigHelper.NOTIFICATION_TYPE);

                } else if (enableGotoPage) {
                    Activity activity = RunningPageStack.getTopActivity();
                    String targetUrl = "page://show_password";
                    Bundle data = new Bundle();
                    data.putString("passwordKey", shareCode);
                    data.putString("passwordText", passwordText);
                    data.putString("imageUrl", imageUrl);
                    data.putString("url", url);
                    data.putString("isPopup", "true");
                    data.putString("userId", userId);
                    data.putString("bizId", bizId);
                    UniApi.getNavigator().openPage(activity, targetUrl, data);
                }

            }

            @Override
            public void onFailed(String s) {
            }
        });


    }


}
