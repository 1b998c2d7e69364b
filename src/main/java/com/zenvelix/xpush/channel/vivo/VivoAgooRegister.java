/*
 * Vivo vendor register. support asks the Vivo PushClient for this context whether push is
 * supported, and register hands the same context to VivoRegister.
 */
package com.zenvelix.xpush.channel.vivo;

import com.zenvelix.xpush.channel.Register;
import com.vivo.push.PushClient;

import mivevan.android.context.StaticContext;

import org.android.agoo.vivo.VivoRegister;

public class VivoAgooRegister implements Register {
    @Override
    public void register() {
        VivoRegister.register(StaticContext.context());
    }

    @Override
    public boolean support() {
        return PushClient.getInstance(StaticContext.context()).isSupport();
    }
}
