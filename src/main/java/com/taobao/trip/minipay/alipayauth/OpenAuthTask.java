package com.taobao.trip.minipay.alipayauth;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * Alipay account authorisation (open auth). Sign-in with Alipay is not rebuilt here: there is no
 * Alipay client to hand the auth to, so every request ends with NOT_INSTALLED and no result.
 */
public class OpenAuthTask {
    /**
     * OK is never delivered by this class; execute always reports NOT_INSTALLED.
     */
    public static final int OK = 9000;
    public static final int NOT_INSTALLED = 4001;

    public enum BizType {
        AccountAuth
    }

    public interface Callback {
        void onResult(int endCode, String memo, Bundle result);
    }

    private final Activity mActivity;

    public OpenAuthTask(Activity activity) {
        mActivity = activity;
    }

    public void execute(BizType bizType, Map<String, String> params, Callback callback) {
        if (callback != null) {
            // Called synchronously, before execute returns, on the caller's thread, with a null
            // result bundle.
            callback.onResult(NOT_INSTALLED, "Alipay is not installed", null);
        }
    }
}
