/*
 * Vendor push channel that registers through OppoRegister, using an app id and secret read from
 * manifest meta-data. isSupported initialises HeytapPushManager and asks whether the device
 * supports push. init registers only when both meta-data values are present.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import org.android.agoo.oppo.OppoRegister;

public class OppoPushChannel implements PushChannel {
    static final String NAME = "OppoPushChannel";
    public static final String OPPO_PUSH_APPID = "oppo_appid";
    public static final String OPPO_PUSH_APPSECTRET = "oppo_appsecret";

    @Override
    public boolean isSupported() {
        // Any Throwable from the vendor SDK counts as not supported.
        try {
            HeytapPushManager.init(StaticContext.context(), false);
            return HeytapPushManager.isSupportPush();
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public void init() {
        String appId = MetaData.getMetaData(OPPO_PUSH_APPID);
        String secret = MetaData.getMetaData(OPPO_PUSH_APPSECTRET);
        // Without both values, registration is skipped and only an error is logged.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secret)) {
            OppoRegister.register(StaticContext.application(), appId, secret);
        } else {
            UniApi.getLogger().e(NAME, "oppo push channel init failed");
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onMessage(Context context, Intent intent) {
    }
}
