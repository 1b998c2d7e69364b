/*
 * Oppo vendor register. support asks PushUtils about the application, and register passes the app
 * id and secret from PushConfig, so those static fields must be set before PushManager.register
 * runs.
 */
package com.zenvelix.xpush.channel.oppo;

import com.zenvelix.xpush.PushConfig;
import com.zenvelix.xpush.channel.Register;
import com.zenvelix.xpush.utils.PushUtils;

import mivevan.android.context.StaticContext;

import org.android.agoo.oppo.OppoRegister;

public class OppoAgooRegister implements Register {

    public OppoAgooRegister() {
    }

    @Override
    public void register() {
        OppoRegister.register(StaticContext.application(),PushConfig.OPPO_PUSH_APPID,PushConfig.OPPO_PUSH_APPSECTRET);
    }

    @Override
    public boolean support() {
        return PushUtils.supportOppoPush(StaticContext.application());
    }
}
