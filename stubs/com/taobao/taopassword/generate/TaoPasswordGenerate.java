// Stand-in for the Taobao password SDK (com.taobao.taopassword): the password server is outside the
// project, so passwords are made and resolved inside this process (TaoPasswordGenerate keeps them).
package com.taobao.taopassword.generate;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopassword.config.TPShareConfig;
import com.taobao.taopassword.data.TPOutputData;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.type.TPAction;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes a password for shared content: a random 11-letter token that stands for the content, kept
 * here so that TaoPasswordController can resolve it again.
 */
public class TaoPasswordGenerate {
    private static final TaoPasswordGenerate INSTANCE = new TaoPasswordGenerate();
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    private final Map<String, TPShareContent> byToken = new HashMap<>();
    private final Map<String, String> byContent = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static TaoPasswordGenerate instance() {
        return INSTANCE;
    }

    public void generateTaoPassword(Context context, TPShareContent content, TPAction action, TPShareListener listener, String ttid) {
        TPOutputData out = new TPOutputData();
        out.inputContent = content;
        if (content == null || TextUtils.isEmpty(content.url)) {
            out.errorCode = "PARAM_ERROR";
        } else {
            String token = tokenFor(content);
            out.passwordKey = "￥" + token + "￥";
            out.passwordText = (content.text == null ? "" : content.text) + out.passwordKey;
        }
        if (listener != null) {
            listener.didPasswordRequestFinished(new TPShareHandler() {
                @Override
                public void cancel() {
                }
            }, out);
        }
    }

    private synchronized String tokenFor(TPShareContent content) {
        String key = content.bizId + "|" + content.text + "|" + content.url + "|" + content.picUrl;
        if (TPShareConfig.isCachePassword() && byContent.containsKey(key)) {
            return byContent.get(key);
        }
        StringBuilder sb = new StringBuilder();
        do {
            sb.setLength(0);
            for (int i = 0; i < 11; i++) {
                sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
            }
        } while (byToken.containsKey(sb.toString()));
        String token = sb.toString();
        byToken.put(token, content);
        byContent.put(key, token);
        return token;
    }

    /** The content a token was made for, or null. */
    public synchronized TPShareContent lookup(String token) {
        return byToken.get(token);
    }
}
