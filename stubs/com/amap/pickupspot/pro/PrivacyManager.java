// Stand-in for the AMap pickup-spot SDK's privacy consent store (com.amap.pickupspot.pro.PrivacyManager):
// keeps whether the privacy notice was shown and agreed to in the app's preferences; the check
// passes only when both were recorded.
package com.amap.pickupspot.pro;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrivacyManager {
    private static final String PREFS = "amap_pickupspot_privacy";

    public enum ResultCode {
        SuccessCode, ShowUnknowCode, ShowNoShowCode, InfoUnknowCode, InfoNotContainCode, AgreeUnknowCode, AgreeNotAgreeCode
    }

    public static class PrivacyResult {
        public final ResultCode code;

        PrivacyResult(ResultCode code) {
            this.code = code;
        }
    }

    private PrivacyManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setPrivacyShow(Context context, boolean isContains, boolean isShow, String sdkInfo) {
        prefs(context).edit().putBoolean("contains", isContains).putBoolean("show", isShow).apply();
    }

    public static void setPrivacyAgree(Context context, boolean isAgree, String sdkInfo) {
        prefs(context).edit().putBoolean("agree", isAgree).apply();
    }

    public static PrivacyResult checkPrivacy(Context context, String sdkInfo) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains("show")) {
            return new PrivacyResult(ResultCode.ShowUnknowCode);
        }
        if (!sp.getBoolean("show", false)) {
            return new PrivacyResult(ResultCode.ShowNoShowCode);
        }
        if (!sp.getBoolean("contains", false)) {
            return new PrivacyResult(ResultCode.InfoNotContainCode);
        }
        if (!sp.contains("agree")) {
            return new PrivacyResult(ResultCode.AgreeUnknowCode);
        }
        return new PrivacyResult(sp.getBoolean("agree", false) ? ResultCode.SuccessCode : ResultCode.AgreeNotAgreeCode);
    }
}
