package com.zenvelix.xpush.channel.xiaomi;

import com.zenvelix.xpush.PushConfig;
import com.zenvelix.xpush.channel.Register;
import com.zenvelix.xpush.utils.PushUtils;

import mivevan.android.context.StaticContext;

import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * Xiaomi channel, first in PushManager's priority order.
 */
public class XiaomiAgooRegister implements Register {
    @Override
    public void register() {
        // Uses the application context, so registration holds no activity; the app id and secret
        // come from PushConfig.
        MiPushRegistar.register(StaticContext.application(), PushConfig.MI_PUSH_APPID, PushConfig.MI_PUSH_APPSECTRET);
    }

    @Override
    public boolean support() {
        // Decided by the device's maker or brand alone.
        return PushUtils.supportXiaomiPush(StaticContext.application());
    }
}
