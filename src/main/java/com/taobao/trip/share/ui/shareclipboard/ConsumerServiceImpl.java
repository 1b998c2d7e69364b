package com.taobao.trip.share.ui.shareclipboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.trip.share.ui.shareclipboard.password.IPasswordParser;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordParserFactory;
import com.taobao.trip.share.ui.shareclipboard.password.PasswordParserListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

public class ConsumerServiceImpl extends ConsumerService {

    private static final String TAG = "ConsumerServiceImpl";

    private Context mContext;
    /**
     * Bound to the main looper, so the delayed clipboard read runs on the main thread even when
     * the receiver calls handleClipCopy from an executor thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void handleClipCopy() {

        // The delayed read uses mContext, which startService assigns before its first call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final CharSequence text = Utils.getClipData(mContext);
                if (TextUtils.isEmpty(text)) {
                    return;
                } else {
                    final String originPassword = text.toString();
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The factory picks a parser from the text itself; null means the
                                // text is not a recognized password, and the check ends there.
                                IPasswordParser taoPasswordParser = PasswordParserFactory.createInstance(originPassword);
                                if (taoPasswordParser == null) {
                                    return;
                                }
                                // onFailed is empty, so a password that fails to parse or is
                                // rejected produces no UI.
                                taoPasswordParser.request(originPassword, new PasswordParserListener() {
                                    @Override
                                    public void onSuccess(final String bizId, final String passwordText, final String imageUrl,
                                                          final String url, final String passwordKey, final String userId) {
                                        // A key already in the saved-code cache, matched by
                                        // substring, is skipped and no page opens.
                                        if (ConfigHelper.containsSavedShareCode(passwordKey)) {
                                            return;
                                        }

                                        // The page opens from whichever activity is on top when
                                        // the parse completes. The raw clipboard text goes along
                                        // as originPassword, and isPopup is the string "true".
                                        Activity activity = RunningPageStack.getTopActivity();
                                        String targetUrl = "page://show_password";
                                        Bundle data = new Bundle();
                                        data.putString("passwordKey", passwordKey);
                                        data.putString("originPassword", originPassword);
                                        data.putString("passwordText", passwordText);
                                        data.putString("imageUrl", imageUrl);
                                        data.putString("url", url);
                                        data.putString("isPopup", "true");
                                        data.putString("userId", userId);
                                        data.putString("bizId", bizId);
                                        UniApi.getNavigator().openPage(activity, targetUrl, data);
                                    }

                                    @Override
                                    public void onFailed(String error) {

                                    }
                                });
                            } catch (Throwable e) {
                                UniApi.getLogger().e("share", e.toString());
                            }
                        }
                    });
                }

            }
        }, 300);


    }

    @Override
    public void startService() {
        // The context is set first because both the delayed read and handleClipData use it. A
        // throwable is logged and skips the remaining steps; for example, a failure while sending
        // the message leaves the receiver unregistered and the config unread.
        mContext = StaticContext.context();
        try {
            requestClipboardShareService(mContext);
            handleClipCopy();
            registerSwitchReceiver();
            ConfigHelper.updateConfig();
        } catch (Throwable e) {
            UniApi.getLogger().e("share", e.toString());
        }
    }

    private void requestClipboardShareService(Context context) {
        if (context == null) {
            return;
        }
        // Fire and forget; no reply is handled here.
        FusionMessage fusionMessage = new FusionMessage("clipboard_share_service", "foundation_clipboard_share");
        FusionBus.getInstance(context.getApplicationContext()).sendMessage(fusionMessage);
    }

    /**
     * Registered with the local broadcast manager, so only in-process broadcasts with action
     * com.taobao.trip.foreground arrive. handleClipData runs before handleClipCopy so that a
     * clipboard holding a saved code is cleared, and its cache entry dropped, before the new
     * delayed read.
     */
    private void registerSwitchReceiver() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                UniApi.getLogger().d(TAG, "registerSwitchReceiver:onReceive:" + intent.getAction());
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if ("com.taobao.trip.foreground".equals(intent.getAction())) {
                            handleClipData();
                            handleClipCopy();
                            UniApi.getLogger().d(TAG, "SWITCH_FOREGROUND");
                        }
                    }
                });

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.trip.foreground");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        UIHelper.getLocalBroadcastManager().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Clears the clipboard and the cache entry only when the clipboard text appears inside the
     * saved text. Saved "xx code yy" with clipboard "code" clears both. With no context, only the
     * cache entry is dropped. An empty clipboard leaves both untouched.
     */
    private void handleClipData() {
        if (mContext != null) {
            CharSequence text = Utils.getClipData(mContext);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            String shareCode = String.valueOf(text);
            if (!TextUtils.isEmpty(shareCode)) {
                if (ConfigHelper.containsSavedShareCode(shareCode)) {
                    ConfigHelper.clearShareCode();
                    Utils.clearClipBoard(mContext);
                }
            }
        } else {
            ConfigHelper.clearShareCode();
        }
    }

}
