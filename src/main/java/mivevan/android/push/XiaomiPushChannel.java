/*
 * Xiaomi push channel, supported when the device brand is "xiaomi" or "redmi" in any letter case.
 * init reads the app id and secret through MetaData under the "mi_appid" and "mi_appsecret" keys.
 * It registers through MiPushRegistar only when both values are non-empty. destroy and onMessage
 * do nothing.
 */
package mivevan.android.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import org.android.agoo.xiaomi.MiPushRegistar;

public class XiaomiPushChannel implements PushChannel {

    final static String NAME = XiaomiPushChannel.class.getSimpleName();
    /**
     * Keys that init passes to MetaData.getMetaData to fetch the credentials.
     */
    public static final String MI_PUSH_APPID = "mi_appid";
    public static final String MI_PUSH_APPSECTRET = "mi_appsecret";

    @Override
    public boolean isSupported() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND.toLowerCase())
                || "redmi".equalsIgnoreCase(Build.BRAND.toLowerCase());
    }

    @Override
    public void init() {
        Application application = StaticContext.application();
        String mi_appid = MetaData.getMetaData(MI_PUSH_APPID);
        String mi_appsecret = MetaData.getMetaData(MI_PUSH_APPSECTRET);
        String errorMsg = null;
        // The id is checked first, so when both are empty only "mi_appid is null" is logged.
        // Either missing value makes init log an error and return without registering.
        if (TextUtils.isEmpty(mi_appid)) {
            errorMsg = "mi_appid is null";
        } else if (TextUtils.isEmpty(mi_appsecret)) {
            errorMsg = "mi_appsecret is null";
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            UniApi.getLogger().e("MiPushChannel", errorMsg);
            return;
        }
        MiPushRegistar.register(application, mi_appid, mi_appsecret);
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onMessage(Context context, Intent intent) {

    }

}
