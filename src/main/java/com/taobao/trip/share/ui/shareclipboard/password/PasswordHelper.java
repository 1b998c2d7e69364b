/*
 * Produces share text that carries a password for a page, then hands it to a listener or sends it
 * to a share channel. The constructor cleans the inputs, and it builds a TaoPasswordGenerator and
 * TPShareContent only when an h5Url is given. Without an h5Url, the start methods instead fetch a
 * share code for mNativeUrl on a background executor. Both doStart paths end in doAction, which
 * saves the text and then prefers the listener over the share type. doStartForCard runs the same
 * two paths but gives the raw result straight to the listener. mType and mListener are reassigned
 * on each call, so a later call redirects any callback still pending.
 */
package com.taobao.trip.share.ui.shareclipboard.password;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.taopassword.data.TPShareContent;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.share.ui.shareclipboard.ConfigHelper;
import com.taobao.trip.share.ui.utils.DDShareHelper;
import com.taobao.trip.share.ui.utils.ShareUtils;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;
import com.taobao.trip.share.ui.utils.WeiboShareHelper;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

public class PasswordHelper {
    private String mTitle, mContent, mNativeUrl, mShortUrl;
    private boolean mHideLink;
    private String mCommonText;
    private Context mContext = StaticContext.context();
    private PasswordListener mListener;
    private PasswordShareType mType;
    private TaoPasswordGenerator mTaoPasswordGenerator;
    private TPShareContent mShareContent;

    public PasswordHelper(String title, String content, String picUrl, String h5Url, String nativeUrl, String shortUrl, boolean hideLink, String commonText) {
        // A picture URL that does not start with "http" becomes "", so setPicUrl is skipped later.
        // For example, a local path "/sdcard/a.jpg" is dropped. A null URL stays null and is
        // skipped the same way.
        if (picUrl != null && !picUrl.startsWith("http")) {
            picUrl = "";
        }
        mNativeUrl = nativeUrl;
        if (!TextUtils.isEmpty(title)) {
            // Removes both full-width and half-width yen marks, so the title cannot contain the ￥
            // delimiter that preMatchPwd searches for. mTitle stays null when title is empty.
            mTitle = title.replaceAll("(￥|¥)", "");
        }
        // Blank content, including whitespace-only content, falls back to the cleaned title. If
        // both are empty, mContent stays null.
        if (StringUtils.isBlank(content)) {
            content = mTitle;
        }
        if (!TextUtils.isEmpty(content)) {
            mContent = content.replaceAll("(￥|¥)", "");
        }

        mShortUrl = shortUrl;
        mHideLink = hideLink;
        mCommonText = commonText;

        // The generator is created only for a non-empty h5Url. Whether it is null is what later
        // picks the path in doStart and doStartForCard.
        if (!TextUtils.isEmpty(h5Url)) {
            mTaoPasswordGenerator = new TaoPasswordGenerator();

            mShareContent = new TPShareContent();
            if (!TextUtils.isEmpty(picUrl)) {
                mShareContent.setPicUrl(picUrl);
            }
            mShareContent.setBizId("hanglv_new");
            mShareContent.setTitle(mTitle);
            mShareContent.setText(mContent);
            mShareContent.setUrl(h5Url);
            mShareContent.target = "other";
            // sourceType is set here, so TaoPasswordGenerator's fallback to "other" does not apply
            // to this content.
            mShareContent.sourceType = "item";
            mShareContent.templateId = "common";
        }

    }

    public void doStart(PasswordListener listener) {
        doStart(null, listener);
    }

    public void doStart(PasswordShareType type) {
        doStart(type, null);
    }

    public void doStart(PasswordShareType type, PasswordListener listener) {
        mType = type;
        mListener = listener;
        // With no generator and no native URL, the call returns without any callback, not even
        // onFailed.
        if (mTaoPasswordGenerator == null) {
            if (TextUtils.isEmpty(mNativeUrl)) {
                return;
            }
            // On this path doAction, and with it the listener's onSuccess, runs on the executor's
            // worker thread. The copy branch posts to the main looper for its UI work.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String code = ShareUtils.getShareCode(mContext, mNativeUrl);
                    String codeCon = "";
                    // An empty share code becomes "", so getOldPasswordText is given an empty code
                    // part.
                    if (TextUtils.isEmpty(code))
                        codeCon = "";
                    else
                        codeCon = ConfigHelper.getAliTripShareCodePill(code);
                    String content = ShareUtils.getOldPasswordText(mTitle, mContent, mShortUrl, codeCon);
                    doAction(codeCon, content);
                }
            });


        } else {
            mTaoPasswordGenerator.doTaoPassword(mContext, mShareContent, new PasswordListener() {
                @Override
                public void onSuccess(String passwordKey, String passwordText) {
                    // The generator's own passwordText is ignored. The share text is rebuilt from
                    // mContent, mShortUrl and the returned key.
                    String content = ShareUtils.getPasswordText(mContent, mShortUrl, passwordKey, mHideLink, mCommonText);
                    doAction(passwordKey, content);
                }

                @Override
                public void onFailed(String msg) {
                    // A failure reaches only the listener. When the caller supplied only a share
                    // type, failures are dropped silently.
                    if (mListener != null) {
                        mListener.onFailed(msg);
                    }
                }
            });
        }
    }

    private void doAction(final String passwordKey, final String passwordText) {
        // Empty text ends the flow: nothing is saved, the listener is not called and nothing is
        // shared.
        if (TextUtils.isEmpty(passwordText)) {
            return;
        }
        // Saving happens before the listener check, so results handled by a listener are stored
        // too.
        ConfigHelper.saveShareCodeToSP(passwordText);
        /**
         * listener不为空，则优先调用用户的回调
         */
        if (mListener != null) {
            mListener.onSuccess(passwordKey, passwordText);
            return;
        }

        // With neither a listener nor a type, the text is saved and nothing else happens.
        if (mType == null) {
            return;
        }

        switch (mType) {
            case ShareTypeWeixinFriend:
                WeChatShareHelper.instance().sendTextMessage(passwordText, 0);
                break;

            case ShareTypeWeixinCircle:
                // The circle branch copies the text to the clipboard before sending. The friend
                // branch does not, and passes 0 where this branch passes 1.
                ShareUtils.copyText2ClipeBoard(mContext, passwordText);
                WeChatShareHelper.instance().sendTextMessage(passwordText, 1);
                break;

            case ShareTypeWeixinBlock: {
                Bundle bundle = new Bundle();
                bundle.putString("type", "wechat_dialog");
                bundle.putString("shareText", passwordText);
                // Opens a share_password page with the text instead of sending it directly.
                NavHelper.openPage(mContext, "share_password", bundle, NavHelper.Anim.none);
            }
            break;

            case ShareTypeCopy:
                // Clipboard and toast work is posted to the main looper because doAction may run
                // on a worker thread. The inner Handlers are created inside that main-thread run,
                // so the toasts fire on the main thread after 10 ms.
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(passwordText)) {
                            ShareUtils.copyText2ClipeBoard(mContext, passwordText);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new UIHelper(RunningPageStack.getTopActivity()).toast("复制成功", Toast.LENGTH_SHORT);
                                }
                            }, 10);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new UIHelper(RunningPageStack.getTopActivity()).toast("复制失败", Toast.LENGTH_SHORT);
                                }
                            }, 10);
                        }
                    }
                });
                break;

            case ShareTypeDD:
                new DDShareHelper(RunningPageStack.getTopActivity()).sendTextMessage(passwordText);
                break;
            case ShareTypeWeibo:
                WeiboShareHelper.instance(mContext).sendTextMessage(passwordText);
                break;
            // ShareTypeQQ, ShareTypeAlipay and ShareTypeOther reach this branch and do nothing
            // beyond the save already done.
            default:
                break;
        }
    }

    /**
     * Unlike doStart, the result is neither saved nor sent to a channel, and nothing happens
     * without a listener. Its no-generator, no-URL case also returns without a callback.
     */
    public void doStartForCard(PasswordListener listener) {
        mListener = listener;

        if (mTaoPasswordGenerator == null) {
            if (TextUtils.isEmpty(mNativeUrl)) {
                return;
            }
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String code = ShareUtils.getShareCode(mContext, mNativeUrl);
                    String codeCon = "";
                    if (TextUtils.isEmpty(code))
                        codeCon = "";
                    else
                        codeCon = ConfigHelper.getAliTripShareCodePill(code);
                    if (null != mListener) {
                        try {
                            // The pill-wrapped code is passed as both key and text, and it is ""
                            // when no share code was found. Exceptions thrown by the listener are
                            // logged here, but not on the generator path.
                            mListener.onSuccess(codeCon, codeCon);
                        } catch (Throwable ee) {
                            UniApi.getLogger().e("passwordHelper", ee);
                        }
                    }
                }
            });
        } else {
            mTaoPasswordGenerator.doTaoPassword(mContext, mShareContent, new PasswordListener() {
                @Override
                public void onSuccess(String passwordKey, String passwordText) {
                    if (null != mListener) {
                        mListener.onSuccess(passwordKey, passwordText);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    if (mListener != null) {
                        mListener.onFailed(msg);
                    }
                }
            });
        }

    }
}
