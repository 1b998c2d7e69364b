/*
 * Wraps the SDK's password generation for a TPShareContent and reports the outcome through a
 * PasswordListener. doTaoPassword validates the content, stores the listener in a field, and
 * starts generation with rpShareListener as the SDK callback. On success, the text passed on is
 * rebuilt from a fixed header, the input text, the key and the URL.
 */
package com.taobao.trip.share.ui.shareclipboard.password;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taopassword.config.TPShareConfig;
import com.taobao.taopassword.data.TPOutputData;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.generate.TaoPasswordGenerate;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.type.TPAction;

import mivevan.android.uniapi.UniApi;

public class TaoPasswordGenerator {
    private static final String PASSWORD_TEMPLATE_HAEDER = "复制这条信息，打开\uD83D\uDC49飞猪\uD83D\uDC48即可看到";
    private PasswordListener listener;
    /**
     * The callback uses the listener from the latest doTaoPassword call, so overlapping requests
     * on one instance share it; with a null listener the result is dropped.
     */
    private TPShareListener rpShareListener = new TPShareListener() {


        @Override
        public void didPasswordRequestFinished(TPShareHandler shareController, TPOutputData tpOutputData) {
            if (null == listener) {
                return;
            }
            if (null == tpOutputData) {
                listener.onFailed("NO RESULT");

            } else {
                // A result whose passwordText is empty counts as a failure and reports the SDK's
                // errorCode, even if a key is present.
                if (TextUtils.isEmpty(tpOutputData.passwordText)) {
                    listener.onFailed(tpOutputData.errorCode);
                } else {
                    listener.onSuccess(tpOutputData.passwordKey, getTripPasswordText(tpOutputData));
                }
            }
        }
    };

    public void doTaoPassword(Context context, TPShareContent shareContent, PasswordListener listener) {
        // A null context or null content returns without telling the listener.
        if (context == null || shareContent == null) {
            return;
        }

        if (TextUtils.isEmpty(shareContent.text) || TextUtils.isEmpty(shareContent.url)) {
            if (listener != null) {
                listener.onFailed("内容 or 链接 为空");
            }
            return;
        }

        // Mutates the caller's TPShareContent in place.
        if (TextUtils.isEmpty(shareContent.sourceType)) {
            shareContent.sourceType = "other";
        }

        this.listener = listener;
        // Turns on the SDK's password caching before every request.
        TPShareConfig.setIsCachePassword(true);

        try {
            TaoPasswordGenerate.instance().generateTaoPassword(context, shareContent, TPAction.OTHER, this.rpShareListener, UniApi.getEnv().getTtid());
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

    }


    private String getTripPasswordText(TPOutputData result) {
        // For example, text "Trip", key "K1" and URL "u" give the header followed by "【Trip】K1u".
        return String.format("%s【%s】%s%s", PASSWORD_TEMPLATE_HAEDER, result.inputContent.text, result.passwordKey, result.inputContent.url);
    }


}
